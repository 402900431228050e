/*
 * Base of the activity that has Hilt fill its injected fields. The constructor registers a
 * context-available listener that calls inject, which gets the activity's Hilt component and hands
 * the activity to its injector entry point.
 */
package icg.android.omnichannelOrdersToDeliver;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_OmnichannelOrdersToDeliverActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_OmnichannelOrdersToDeliverActivity() {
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
    // The flag makes repeated calls, from the listener or elsewhere, inject at most once.
    if (!injected) {
      injected = true;
      ((OmnichannelOrdersToDeliverActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOmnichannelOrdersToDeliverActivity((OmnichannelOrdersToDeliverActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
