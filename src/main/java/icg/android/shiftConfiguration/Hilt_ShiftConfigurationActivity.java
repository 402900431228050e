/*
 * Fills the @Inject fields of the shift configuration screen: its constructor registers a listener
 * that calls inject as soon as a context is available, before the subclass's onCreate uses those
 * fields.
 */
package icg.android.shiftConfiguration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_ShiftConfigurationActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_ShiftConfigurationActivity() {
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
    // The flag limits injection to one run, even if inject is also called from the base activity.
    if (!injected) {
      injected = true;
      ((ShiftConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectShiftConfigurationActivity((ShiftConfigurationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
