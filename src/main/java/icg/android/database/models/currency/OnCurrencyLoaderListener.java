package icg.android.database.models.currency;

import icg.tpv.entities.currency.Currency;

import java.util.List;

/**
 * Results of the CurrencyLoader: a page of the currencies.
 */
public interface OnCurrencyLoaderListener {

    void onCurrencyPageLoaded(List<Currency> currencies, int pageIndex, int totalNumberOfItems, int itemsPerPage);
}
