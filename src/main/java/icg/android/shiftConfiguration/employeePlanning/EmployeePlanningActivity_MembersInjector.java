/*
 * Static setters, one per injected controller, that assign straight into
 * EmployeePlanningActivity's package-visible fields; because those fields are not public, this
 * class has to be in the same package.
 */
package icg.android.shiftConfiguration.employeePlanning;

/**
 * Writes the fields EmployeePlanningActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class EmployeePlanningActivity_MembersInjector {
  public static void injectPlanningController(EmployeePlanningActivity instance, PlanningController planningController) {
    instance.planningController = planningController;
  }

  public static void injectAbsencesController(EmployeePlanningActivity instance, AbsencesController absencesController) {
    instance.absencesController = absencesController;
  }

  public static void injectDeletePlanningController(EmployeePlanningActivity instance, DeletePlanningController deletePlanningController) {
    instance.deletePlanningController = deletePlanningController;
  }
}
