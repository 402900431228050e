/*
 * Injects the fields of PosTypePaymentMeanActivity once its context is available. The constructor
 * registers a context listener that calls inject, and inject casts the activity's component to
 * PosTypePaymentMeanActivity_GeneratedInjector to fill the fields.
 */
package icg.android.posTypePaymentMean;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PlainScreenActivity;

abstract class Hilt_PosTypePaymentMeanActivity extends PlainScreenActivity {

  private boolean injected = false;

  Hilt_PosTypePaymentMeanActivity() {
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
      // The flag is set before injecting, so any later call of inject does nothing.
      injected = true;
      ((PosTypePaymentMeanActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPosTypePaymentMeanActivity((PosTypePaymentMeanActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
