/*
 * Injects the activity's fields once its context becomes available. The constructor registers a
 * listener whose only work is calling inject(), and inject() looks up the activity's component
 * through GeneratedComponentManagerHolder and hands this activity to
 * EAN13ConfigurationActivity_GeneratedInjector.
 */
package icg.android.barcode.ean13;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_EAN13ConfigurationActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_EAN13ConfigurationActivity() {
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
      // The flag is set before the lookup, so any later call does nothing, even if this injection
      // throws.
      injected = true;
      ((EAN13ConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEAN13ConfigurationActivity((EAN13ConfigurationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
