/*
 * Injects DeliveryActivity's dependencies, as for the deliver management screen. The constructor
 * registers a context-available listener that calls inject(). inject() hands the activity to the
 * DeliveryActivity_GeneratedInjector obtained from the component.
 */
package icg.android.delivery;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.activities.fileSelectionActivity.CachedDoublePagedSelectionActivity;

abstract class Hilt_DeliveryActivity extends CachedDoublePagedSelectionActivity {

  private boolean injected = false;

  Hilt_DeliveryActivity() {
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
    // The flag is set before injecting, so a repeated inject() call, from the listener or
    // elsewhere, never injects twice.
    if (!injected) {
      injected = true;
      ((DeliveryActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDeliveryActivity((DeliveryActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
