/*
 * Base of TaxListActivity, a record selection of taxes, that injects it once its context is
 * available: the constructor registers a listener that calls inject(), which reaches the activity
 * component through the entry point interface and calls injectTaxListActivity.
 */
package icg.android.taxList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.tax.Tax;

abstract class Hilt_TaxListActivity extends RecordSelectionActivity<Tax> {

  private boolean injected = false;

  Hilt_TaxListActivity() {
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
    // The flag makes later calls do nothing, so the fields are set only once.
    if (!injected) {
      injected = true;
      ((TaxListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTaxListActivity((TaxListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
