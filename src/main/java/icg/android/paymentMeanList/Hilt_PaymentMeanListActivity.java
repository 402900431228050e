/*
 * Injects PaymentMeanListActivity's dependencies through Dagger Hilt when the activity gets its
 * context: the constructor registers a context-available listener that calls inject, which casts
 * the component to PaymentMeanListActivity_GeneratedInjector.
 */
package icg.android.paymentMeanList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.paymentMean.PaymentMean;

abstract class Hilt_PaymentMeanListActivity extends RecordSelectionActivity<PaymentMean> {

  /**
   * Set on the first inject call; later calls, from the listener or elsewhere, do nothing, so
   * injection happens once.
   */
  private boolean injected = false;

  Hilt_PaymentMeanListActivity() {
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
      ((PaymentMeanListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPaymentMeanListActivity((PaymentMeanListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
