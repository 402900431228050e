/*
 * Base class through which Hilt injects ChargeDiscountListActivity, and through which that
 * activity extends RecordSelectionActivity typed to ChargeDiscount. The constructor registers a
 * listener for when the context becomes available. That listener calls inject, which passes the
 * activity to the component's injectChargeDiscountListActivity.
 */
package icg.android.chargeDiscountList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;

abstract class Hilt_ChargeDiscountListActivity extends RecordSelectionActivity<ChargeDiscount> {

  private boolean injected = false;

  Hilt_ChargeDiscountListActivity() {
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
    // Set before injecting, so repeated inject calls leave the fields as the first injection set
    // them.
    if (!injected) {
      injected = true;
      ((ChargeDiscountListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChargeDiscountListActivity((ChargeDiscountListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
