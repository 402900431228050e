/*
 * Base of ServiceTypeActivity that performs its Hilt field injection. The constructor registers a
 * context-available listener, so inject runs when the activity gets its context during onCreate,
 * and the injected flag turns later calls into no-ops. The activity is handed to the activity
 * component through ServiceTypeActivity_GeneratedInjector.
 */
package icg.android.serviceType;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PlainScreenActivity;

abstract class Hilt_ServiceTypeActivity extends PlainScreenActivity {

  private boolean injected = false;

  Hilt_ServiceTypeActivity() {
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
      ((ServiceTypeActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectServiceTypeActivity((ServiceTypeActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
