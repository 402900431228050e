/*
 * Injects ContainerChangeActivity's Hilt dependencies once, from a listener that runs when the
 * activity's context becomes available, before the subclass's onCreate body uses them.
 */
package icg.android.containerChange;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PlainScreenActivity;

abstract class Hilt_ContainerChangeActivity extends PlainScreenActivity {

  private boolean injected = false;

  Hilt_ContainerChangeActivity() {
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
      // The flag is set first, so a repeated or nested inject() call skips the cast and the
      // injection.
      injected = true;
      ((ContainerChangeActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectContainerChangeActivity((ContainerChangeActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
