/*
 * The base of ExchangeRatesActivity and a subclass of RecordSelectionActivity for currencies. Its
 * constructor registers a context-available listener, and when the context arrives the listener
 * calls inject. inject casts this activity's generated component to the generated injector and
 * injects the activity.
 */
package icg.android.exchangeRates;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.currency.Currency;

abstract class Hilt_ExchangeRatesActivity extends RecordSelectionActivity<Currency> {

  private boolean injected = false;

  Hilt_ExchangeRatesActivity() {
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
    // The flag makes injection happen once even when inject is called more than once.
    if (!injected) {
      injected = true;
      ((ExchangeRatesActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectExchangeRatesActivity((ExchangeRatesActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
