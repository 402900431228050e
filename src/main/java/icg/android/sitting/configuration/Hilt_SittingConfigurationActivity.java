/*
 * Base of SittingConfigurationActivity that injects its fields once the activity's context becomes
 * available. The constructor registers a context listener that calls inject(). inject() casts this
 * activity to GeneratedComponentManagerHolder, takes its component as
 * SittingConfigurationActivity_GeneratedInjector and hands it the activity. The injected flag
 * makes any later call do nothing.
 */
package icg.android.sitting.configuration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_SittingConfigurationActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_SittingConfigurationActivity() {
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
      // The flag is set before injecting, so a call made while injection is still running also
      // returns at once.
      injected = true;
      ((SittingConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSittingConfigurationActivity((SittingConfigurationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
