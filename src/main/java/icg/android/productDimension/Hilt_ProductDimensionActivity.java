/*
 * Base class that fills ProductDimensionActivity's injected fields through Hilt. The constructor
 * registers a listener so that inject() runs once the activity has a context, and inject() hands
 * the activity to the injector interface taken from its component.
 */
package icg.android.productDimension;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_ProductDimensionActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_ProductDimensionActivity() {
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
    // The flag makes any second call to inject() do nothing, so the fields are written only once.
    if (!injected) {
      injected = true;
      ((ProductDimensionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectProductDimensionActivity((ProductDimensionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
