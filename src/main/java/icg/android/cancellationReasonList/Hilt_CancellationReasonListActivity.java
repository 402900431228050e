/*
 * Base of CancellationReasonListActivity, a selection list of cancellation reasons, that does its
 * Hilt injection. The constructor registers a listener that calls inject when the activity gets
 * its context. inject then fetches the generated component and lets the
 * CancellationReasonListActivity injector fill the activity's fields.
 */
package icg.android.cancellationReasonList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.cancellationReason.CancellationReason;

abstract class Hilt_CancellationReasonListActivity extends RecordSelectionActivity<CancellationReason> {

  /**
   * True after the first inject, so later calls from the listener or the parent do nothing.
   */
  private boolean injected = false;

  Hilt_CancellationReasonListActivity() {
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
      ((CancellationReasonListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCancellationReasonListActivity((CancellationReasonListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
