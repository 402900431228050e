/*
 * Base class of TransferReasonListActivity, a RecordSelectionActivity of transfer reasons, that
 * gives it Hilt field injection. The constructor registers a listener that calls inject once the
 * activity has a context, and inject passes the activity to the injector of its component.
 */
package icg.android.transferReasonList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.transferReason.TransferReason;

abstract class Hilt_TransferReasonListActivity extends RecordSelectionActivity<TransferReason> {

  /**
   * Set before injecting, so repeated calls of inject fill the fields only once.
   */
  private boolean injected = false;

  Hilt_TransferReasonListActivity() {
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
      ((TransferReasonListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTransferReasonListActivity((TransferReasonListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
