/*
 * Injects the fields of VehicleListActivity once its context is available, through
 * VehicleListActivity_GeneratedInjector reached from the component. The constructor registers the
 * listener, and the injected flag makes any later inject call do nothing.
 */
package icg.android.vehicleList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.vehicle.Vehicle;

/**
 * Fixes Vehicle as the record type of the selection base class.
 */
abstract class Hilt_VehicleListActivity extends RecordSelectionActivity<Vehicle> {

  private boolean injected = false;

  Hilt_VehicleListActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((VehicleListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectVehicleListActivity((VehicleListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
