/*
 * Base of DimensionGroupGroupActivity that injects it once its context exists: the constructor
 * registers a context-available listener that calls inject, and inject asks the component this
 * activity holds as a GeneratedComponentManagerHolder, cast to
 * DimensionGroupGroupActivity_GeneratedInjector, to fill the activity's fields.
 */
package icg.android.dimensionGroup;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PlainScreenActivity;

abstract class Hilt_DimensionGroupGroupActivity extends PlainScreenActivity {

  private boolean injected = false;

  Hilt_DimensionGroupGroupActivity() {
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
    // The injected flag makes any later call, from the listener or elsewhere, do nothing.
    if (!injected) {
      injected = true;
      ((DimensionGroupGroupActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDimensionGroupGroupActivity((DimensionGroupGroupActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
