package icg.android.database.models.currency;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.tpv.entities.currency.Currency;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * The currencies the terminal works with, as the local database keeps them.
 */
public class CurrencyLoader {

    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency;
    private OnCurrencyLoaderListener listener;

    @Inject
    public CurrencyLoader(IConfiguration configuration, DaoCurrency daoCurrency) {
        this.configuration = configuration;
        this.daoCurrency = daoCurrency;
    }

    public void setOnCurrencyLoaderListener(OnCurrencyLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Every currency, by id; the default one alone when they cannot be read. The listener gets
     * them as one page.
     */
    public List<Currency> getCurrencyListFromLocal() {
        List<Currency> currencies = new ArrayList<>();
        try {
            currencies.addAll(daoCurrency.getCurrenciesMapByIsoCode().values());
            currencies.sort(Comparator.comparingInt(currency -> currency.currencyId));
        } catch (Exception e) {
            if (configuration.getDefaultCurrency() != null)
                currencies.add(configuration.getDefaultCurrency());
        }
        if (listener != null)
            listener.onCurrencyPageLoaded(currencies, 0, currencies.size(), currencies.size());
        return currencies;
    }
}
