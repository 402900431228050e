/*
 * Injects EntitySelector's members once its context is available. The constructor of
 * Hilt_GenericSelector, the superclass, registers a listener too, but both listeners call this
 * override of inject, so the flag lets only the first call inject.
 */
package icg.android.erp.Selector;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_EntitySelector extends GenericSelector {

  private boolean injected = false;

  Hilt_EntitySelector() {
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
      // The flag is set before the call, so the second listener returns at once.
      injected = true;
      ((EntitySelector_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEntitySelector((EntitySelector) UnsafeCasts.unsafeCast(this));
    }
  }
}
