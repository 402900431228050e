/*
 * Base of ProductSelectionActivity, on top of PagedSelectionActivity, that has Hilt inject the
 * activity once its context becomes available during onCreate.
 */
package icg.android.productSelection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.activities.fileSelectionActivity.PagedSelectionActivity;

abstract class Hilt_ProductSelectionActivity extends PagedSelectionActivity {

  /**
   * Guards inject so the component writes the fields only once, whoever calls it first.
   */
  private boolean injected = false;

  Hilt_ProductSelectionActivity() {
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
      // The flag is set before the call, so a call made again during injection returns at once.
      injected = true;
      ((ProductSelectionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectProductSelectionActivity((ProductSelectionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
