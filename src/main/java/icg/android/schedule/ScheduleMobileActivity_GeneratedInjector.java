/*
 * Declares the Hilt entry point, installed in the ActivityComponent, whose single method lets the
 * component inject the fields of a ScheduleMobileActivity.
 */
package icg.android.schedule;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ScheduleMobileActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ScheduleMobileActivity_GeneratedInjector {
  void injectScheduleMobileActivity(ScheduleMobileActivity scheduleMobileActivity);
}
