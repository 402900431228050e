/*
 * Base for the HioScreen configuration activity that runs member injection once the activity's
 * context becomes available, by registering a listener in its constructor. inject casts this to a
 * component holder and passes itself to that component's injector.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_HioScreenConfigurationActivity extends GuiceActivity {
  private boolean injected = false;

  Hilt_HioScreenConfigurationActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(@NonNull Context context) {
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    // The flag makes injection run only once, even if inject is reached more than once, whether
    // from the listener or from another caller.
    if (!injected) {
      injected = true;
      ((HioScreenConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectHioScreenConfigurationActivity(UnsafeCasts.<HioScreenConfigurationActivity>unsafeCast(this));
    }
  }
}
