/*
 * Hilt entry point in the activity component that Hilt_DriversActivity calls to have
 * DriversActivity's fields filled.
 */
package icg.android.drivers;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DriversActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DriversActivity_GeneratedInjector {
  void injectDriversActivity(DriversActivity driversActivity);
}
