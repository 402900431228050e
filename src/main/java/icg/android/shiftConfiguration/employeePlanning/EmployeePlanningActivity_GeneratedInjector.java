/*
 * Hilt entry point in the activity component: Hilt_EmployeePlanningActivity casts its component to
 * this interface and calls the method to fill the activity's controllers.
 */
package icg.android.shiftConfiguration.employeePlanning;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EmployeePlanningActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EmployeePlanningActivity_GeneratedInjector {
  void injectEmployeePlanningActivity(EmployeePlanningActivity employeePlanningActivity);
}
