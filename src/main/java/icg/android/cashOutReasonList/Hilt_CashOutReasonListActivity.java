/*
 * Base class of CashOutReasonListActivity that keeps RecordSelectionActivity typed on
 * CashOutReason. It injects the activity's fields once a context is available, through
 * CashOutReasonListActivity_GeneratedInjector.
 */
package icg.android.cashOutReasonList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.cashOutReason.CashOutReason;

/**
 * The type argument makes RecordSelectionActivity's record methods take and return CashOutReason
 * entities.
 */
abstract class Hilt_CashOutReasonListActivity extends RecordSelectionActivity<CashOutReason> {

  /**
   * Ensures at most one injection, whichever path reaches inject.
   */
  private boolean injected = false;

  Hilt_CashOutReasonListActivity() {
    super();
    // Registered during construction, so the listener fires when the context becomes available,
    // ahead of the subclass's onCreate code.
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
      // Set before injecting, so a re-entrant call returns at once.
      injected = true;
      ((CashOutReasonListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCashOutReasonListActivity((CashOutReasonListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
