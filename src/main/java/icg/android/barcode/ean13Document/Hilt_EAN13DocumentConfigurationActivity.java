/*
 * Makes the activity inject its fields when its context becomes available. The constructor adds a
 * listener that calls inject(), and inject() fetches the activity's component through
 * GeneratedComponentManagerHolder and passes this activity to
 * EAN13DocumentConfigurationActivity_GeneratedInjector.
 */
package icg.android.barcode.ean13Document;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_EAN13DocumentConfigurationActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_EAN13DocumentConfigurationActivity() {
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
      // Set before the lookup, so a second call does nothing, including one made after a failed
      // injection.
      injected = true;
      ((EAN13DocumentConfigurationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEAN13DocumentConfigurationActivity((EAN13DocumentConfigurationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
