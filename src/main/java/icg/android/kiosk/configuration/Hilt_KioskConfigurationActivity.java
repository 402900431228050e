/*
 * Base of KioskConfigurationActivity that fills its injected members once. The constructor
 * registers a listener that runs inject() when a context becomes available. inject() casts this
 * activity's component to KioskConfigurationActivity_GeneratedInjector and passes the activity to
 * injectKioskConfigurationActivity.
 */
package icg.android.kiosk.configuration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PlainScreenActivity;

abstract class Hilt_KioskConfigurationActivity extends PlainScreenActivity {

  /**
   * Set before injecting, so any later call to inject() does nothing.
   */
  private boolean injected = false;

  Hilt_KioskConfigurationActivity() {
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
      ((KioskConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectKioskConfigurationActivity((KioskConfigurationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
