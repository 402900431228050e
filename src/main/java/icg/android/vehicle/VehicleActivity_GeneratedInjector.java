/*
 * Entry point in the activity component; Hilt_VehicleActivity casts the component to it and calls
 * injectVehicleActivity to fill VehicleActivity's injected fields.
 */
package icg.android.vehicle;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VehicleActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface VehicleActivity_GeneratedInjector {
  void injectVehicleActivity(VehicleActivity vehicleActivity);
}
