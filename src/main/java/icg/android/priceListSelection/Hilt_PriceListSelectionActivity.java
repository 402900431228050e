/*
 * Injects the fields of PriceListSelectionActivity, a RecordSelectionActivity over PriceList
 * records, once its context is available. The constructor registers a listener that calls inject,
 * and inject casts the component to PriceListSelectionActivity_GeneratedInjector to fill the
 * fields.
 */
package icg.android.priceListSelection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.product.PriceList;

abstract class Hilt_PriceListSelectionActivity extends RecordSelectionActivity<PriceList> {

  private boolean injected = false;

  Hilt_PriceListSelectionActivity() {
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
      // The flag is set before injecting, so later calls, whether from the listener or from
      // elsewhere, skip injection.
      injected = true;
      ((PriceListSelectionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPriceListSelectionActivity((PriceListSelectionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
