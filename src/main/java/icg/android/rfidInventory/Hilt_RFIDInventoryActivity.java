/*
 * Base class that injects the inventory activity's fields through Hilt. The constructor registers
 * a context-available listener that calls inject. inject casts the activity's component to the
 * inventory injector interface and passes it the activity.
 */
package icg.android.rfidInventory;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_RFIDInventoryActivity extends GuiceActivity {

  /**
   * Set before the injection call, so inject runs at most once per instance.
   */
  private boolean injected = false;

  Hilt_RFIDInventoryActivity() {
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
      ((RFIDInventoryActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectRFIDInventoryActivity((RFIDInventoryActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
