/*
 * Base of DiscountReasonListActivity, a record selection list of DiscountReason, that injects the
 * activity's dependencies as soon as it has a context: the constructor registers a listener, and
 * the listener calls inject().
 */
package icg.android.discountReasonList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.discountReason.DiscountReason;

abstract class Hilt_DiscountReasonListActivity extends RecordSelectionActivity<DiscountReason> {

  private boolean injected = false;

  Hilt_DiscountReasonListActivity() {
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
    // Guarded so the component injects the activity only once; the cast expects this object to be
    // a DiscountReasonListActivity.
    if (!injected) {
      injected = true;
      ((DiscountReasonListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDiscountReasonListActivity((DiscountReasonListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
