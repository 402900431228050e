/*
 * Entry point in the activity component; Hilt_VehicleListActivity casts the component to it and
 * calls injectVehicleListActivity to fill the list screen's injected fields.
 */
package icg.android.vehicleList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VehicleListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface VehicleListActivity_GeneratedInjector {
  void injectVehicleListActivity(VehicleListActivity vehicleListActivity);
}
