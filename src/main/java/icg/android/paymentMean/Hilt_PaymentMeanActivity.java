/*
 * Base of PaymentMeanActivity that fills the activity's injected fields once it has a context,
 * through a listener the constructor registers to call inject.
 */
package icg.android.paymentMean;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_PaymentMeanActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_PaymentMeanActivity() {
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
    // The flag is set first, so any later call to inject, from the listener or elsewhere, does
    // nothing.
    if (!injected) {
      injected = true;
      ((PaymentMeanActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPaymentMeanActivity((PaymentMeanActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
