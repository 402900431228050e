/*
 * Injects a LabelDesignListActivity once its context becomes available. The listener registered in
 * the constructor calls inject, which gets the activity's generated component and passes the
 * activity to the component's injector.
 */
package icg.android.label.list;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.bakery.labelDesign.LabelDesignActivity;

abstract class Hilt_LabelDesignListActivity extends LabelDesignActivity {

  /**
   * A guard that makes any call to inject after the first do nothing.
   */
  private boolean injected = false;

  Hilt_LabelDesignListActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // androidx fires this listener during the activity's onCreate, so the fields are set before
    // any code that runs after super.onCreate.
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
      injected = true;
      ((LabelDesignListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectLabelDesignListActivity((LabelDesignListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
