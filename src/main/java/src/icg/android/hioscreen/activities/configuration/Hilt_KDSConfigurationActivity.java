/*
 * Base for KDSConfigurationActivity that fills the activity's fields once a context exists. It
 * casts the activity's component to KDSConfigurationActivity_GeneratedInjector to do so.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_KDSConfigurationActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_KDSConfigurationActivity() {
    super();
    // Registering during construction means the listener fires on the first context availability.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            // Every context notification calls inject, and the flag below makes all but the first
            // one do nothing.
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    // The flag is set before injecting, so a call to inject during injection cannot inject again.
    if (!injected) {
      injected = true;
      ((KDSConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectKDSConfigurationActivity((KDSConfigurationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
