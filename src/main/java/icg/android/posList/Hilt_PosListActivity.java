/*
 * Injects PosListActivity's fields through its Hilt activity component when AndroidX reports the
 * context available, using a listener added in the constructor.
 */
package icg.android.posList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_PosListActivity extends GuiceActivity {

  /**
   * Makes inject() act once, whether reached from the listener or another caller.
   */
  private boolean injected = false;

  Hilt_PosListActivity() {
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
      // Set first, so a nested call during injection does nothing.
      injected = true;
      ((PosListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPosListActivity((PosListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
