/*
 * Base class that runs Hilt field injection for ResolutionNumbersActivity. A listener added in the
 * constructor calls inject once the context is available, and inject takes the injector from the
 * activity's component and fills this instance.
 */
package icg.android.resolutionNumbers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PlainScreenActivity;

abstract class Hilt_ResolutionNumbersActivity extends PlainScreenActivity {

  /**
   * Set before injecting, so a second call to inject does nothing.
   */
  private boolean injected = false;

  Hilt_ResolutionNumbersActivity() {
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
    // Guards injection to one run, even if the base screen calls inject as well.
    if (!injected) {
      injected = true;
      ((ResolutionNumbersActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectResolutionNumbersActivity((ResolutionNumbersActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
