/*
 * Injects the Hilt dependencies of ConsumptionTypeListActivity once, when the activity's context
 * becomes available, so the subclass's own onCreate code already sees its injected fields.
 */
package icg.android.consumptionType;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.KeyValuePair;

abstract class Hilt_ConsumptionTypeListActivity extends RecordSelectionActivity<KeyValuePair<Integer>> {

  /**
   * Guards inject(): the listener and any other caller of inject() may both run, and the second
   * call must do nothing.
   */
  private boolean injected = false;

  Hilt_ConsumptionTypeListActivity() {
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
      // The flag is set before injecting, so a call made during injection does nothing; the
      // component returned by generatedComponent must implement
      // ConsumptionTypeListActivity_GeneratedInjector.
      injected = true;
      ((ConsumptionTypeListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectConsumptionTypeListActivity((ConsumptionTypeListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
