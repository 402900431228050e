/*
 * Base for KDSPosTypeConfigurationActivity that runs field injection once a context is available.
 * That is how posTypeController is set before the activity's onCreate code reads it.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_KDSPosTypeConfigurationActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_KDSPosTypeConfigurationActivity() {
    super();
    // The listener is added in the constructor so that injection is tied to the first context the
    // activity receives.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            // Delegates to inject, which runs the component injection at most once per instance.
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    // inject is a protected override that GuiceActivity may also call; the flag keeps the fields
    // from being written twice.
    if (!injected) {
      injected = true;
      ((KDSPosTypeConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectKDSPosTypeConfigurationActivity((KDSPosTypeConfigurationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
