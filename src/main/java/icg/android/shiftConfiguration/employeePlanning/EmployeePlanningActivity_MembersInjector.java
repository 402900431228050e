package icg.android.shiftConfiguration.employeePlanning;

import icg.android.database.models.shift.EmployeePlanningEditor;

/**
 * Writes the fields EmployeePlanningActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class EmployeePlanningActivity_MembersInjector {
  public static void injectEmployeePlanningEditor(EmployeePlanningActivity instance, EmployeePlanningEditor employeePlanningEditor) {
    instance.employeePlanningEditor = employeePlanningEditor;
  }
}
