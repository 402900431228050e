/*
 * Base class that injects ShopGroupActivity once its context is available: the constructor
 * registers a listener, and the listener calls inject, which casts this activity's generated
 * component to the injector interface and hands it the activity.
 */
package icg.android.shopGroup;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.NameEditorActivity;

abstract class Hilt_ShopGroupActivity extends NameEditorActivity {

  /**
   * Makes inject run only once per instance, however many times it is called.
   */
  private boolean injected = false;

  Hilt_ShopGroupActivity() {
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
      // Set before injecting, so a call made while injection is still running does nothing.
      injected = true;
      ((ShopGroupActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectShopGroupActivity((ShopGroupActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
