/*
 * Sits in the selector's package so it can assign the package-private currencyLoader field, which
 * load later reads.
 */
package icg.android.currencySelection;

import icg.android.database.models.currency.CurrencyLoader;

/**
 * Writes the selector's injected fields.
 */
public final class CurrencySelector_MembersInjector {
  public static void injectCurrencyLoader(CurrencySelector instance, CurrencyLoader currencyLoader) {
    instance.currencyLoader = currencyLoader;
  }
}
