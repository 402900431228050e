/*
 * Has Hilt inject the shrinkage reason list activity, a record selection screen over
 * ShrinkageReason items. The constructor registers a listener that calls inject once a context is
 * available. inject casts the Hilt component to the list activity's injector interface and injects
 * into this instance.
 */
package icg.android.shrinkageReasonList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;

abstract class Hilt_ShrinkageReasonListActivity extends RecordSelectionActivity<ShrinkageReason> {

  private boolean injected = false;

  Hilt_ShrinkageReasonListActivity() {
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
    // Setting the flag first means any later call to inject skips the injection, so fields are
    // injected only once.
    if (!injected) {
      injected = true;
      ((ShrinkageReasonListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectShrinkageReasonListActivity((ShrinkageReasonListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
