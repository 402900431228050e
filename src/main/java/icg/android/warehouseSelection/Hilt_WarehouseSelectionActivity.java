/*
 * Injects the fields of WarehouseSelectionActivity once its context is available, through
 * WarehouseSelectionActivity_GeneratedInjector reached from the component. The constructor
 * registers the listener, and the injected flag makes a later inject call do nothing.
 */
package icg.android.warehouseSelection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.warehouse.Warehouse;

/**
 * Fixes Warehouse as the record type of the selection base class.
 */
abstract class Hilt_WarehouseSelectionActivity extends RecordSelectionActivity<Warehouse> {

  private boolean injected = false;

  Hilt_WarehouseSelectionActivity() {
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
      ((WarehouseSelectionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectWarehouseSelectionActivity((WarehouseSelectionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
