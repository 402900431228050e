/*
 * Base of CustomerSelectionActivity that runs Hilt injection once the activity's context becomes
 * available. The constructor registers a listener that calls inject(), and inject() casts this
 * activity's generated component to the entry point and injects the activity into it.
 */
package icg.android.customerSelection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_CustomerSelectionActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_CustomerSelectionActivity() {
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
    // The flag turns every call after the first into a no-op, so the fields are written only once.
    if (!injected) {
      injected = true;
      ((CustomerSelectionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCustomerSelectionActivity((CustomerSelectionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
