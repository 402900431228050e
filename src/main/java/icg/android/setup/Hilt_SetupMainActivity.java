/*
 * Base under SetupMainActivity: the constructor registers a listener so that, once the activity
 * has a context, inject runs and fills its @Inject fields through the activity component.
 */
package icg.android.setup;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_SetupMainActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_SetupMainActivity() {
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
    // The flag keeps any second call to inject, from the listener or a subclass, from injecting
    // twice.
    if (!injected) {
      injected = true;
      ((SetupMainActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSetupMainActivity((SetupMainActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
