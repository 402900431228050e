/*
 * Base of ServiceTypeListActivity that performs its Hilt injection on top of the generic
 * record-selection screen for ServiceType. The constructor adds a context-available listener, so
 * inject runs once the activity has a context during onCreate. The injected flag makes any repeat
 * call a no-op, and the activity reaches its component through
 * ServiceTypeListActivity_GeneratedInjector.
 */
package icg.android.serviceTypeList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.document.ServiceType;

abstract class Hilt_ServiceTypeListActivity extends RecordSelectionActivity<ServiceType> {

  private boolean injected = false;

  Hilt_ServiceTypeListActivity() {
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
      ((ServiceTypeListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectServiceTypeListActivity((ServiceTypeListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
