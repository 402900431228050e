/*
 * Hilt base of ReturnReasonListActivity, a RecordSelectionActivity of ReturnReason. It registers a
 * context-available listener at construction. When the listener fires, it asks the activity's
 * component, through ReturnReasonListActivity_GeneratedInjector, to inject the activity, and it
 * does this no more than once per instance.
 */
package icg.android.returnReasonList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.returnReason.ReturnReason;

abstract class Hilt_ReturnReasonListActivity extends RecordSelectionActivity<ReturnReason> {

  /**
   * Guards inject so that later calls after the first do nothing.
   */
  private boolean injected = false;

  Hilt_ReturnReasonListActivity() {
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
      ((ReturnReasonListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectReturnReasonListActivity((ReturnReasonListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
