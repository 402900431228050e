/*
 * Gives CurrencyListActivity a RecordSelectionActivity base over Currency records and has Hilt
 * inject it. The constructor registers a context listener, and the listener runs inject, which
 * hands the activity to the component cast as CurrencyListActivity_GeneratedInjector.
 */
package icg.android.currencyList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.currency.Currency;

abstract class Hilt_CurrencyListActivity extends RecordSelectionActivity<Currency> {

  /**
   * Keeps repeated inject calls from injecting the same activity twice.
   */
  private boolean injected = false;

  Hilt_CurrencyListActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * Injection is deferred to this listener because no context exists while the constructor runs.
   */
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
    // The flag is set before injecting, so a second call cannot start a second injection.
    if (!injected) {
      injected = true;
      ((CurrencyListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCurrencyListActivity((CurrencyListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
