/*
 * Fills the injected fields of the RFID purchase reception screen once a context exists: the
 * constructor adds a listener run on context availability, which calls inject(); that casts the
 * activity to its component holder and hands the activity to the component's injector.
 */
package icg.android.rfidPurchaseReception;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_RFIDPurchaseReceptionActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_RFIDPurchaseReceptionActivity() {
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
    // Only the first call injects; later calls find the flag set.
    if (!injected) {
      injected = true;
      ((RFIDPurchaseReceptionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectRFIDPurchaseReceptionActivity((RFIDPurchaseReceptionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
