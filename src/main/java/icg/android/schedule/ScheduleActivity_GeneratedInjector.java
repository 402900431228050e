/*
 * Declares the Hilt entry point, installed in the ActivityComponent, through which the component
 * injects the fields of a ScheduleActivity instance.
 */
package icg.android.schedule;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ScheduleActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ScheduleActivity_GeneratedInjector {
  void injectScheduleActivity(ScheduleActivity scheduleActivity);
}
