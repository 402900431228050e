/*
 * Injects LabelDesignActivity's dependencies when the activity's context becomes available. The
 * constructor registers a listener that calls inject. inject casts the activity to its component
 * holder and passes it to the activity component's injector.
 */
package icg.android.label.design;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_LabelDesignActivity extends icg.android.bakery.labelDesign.LabelDesignActivity {

  private boolean injected = false;

  Hilt_LabelDesignActivity() {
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
    // The flag makes every call after the first do nothing, so the members are injected only once.
    if (!injected) {
      injected = true;
      ((LabelDesignActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectLabelDesignActivity((LabelDesignActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
