package icg.android.database.models.exchangeRates;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.currency.DaoCurrency;

import javax.inject.Inject;

/**
 * Edits the exchange rates of the currencies.
 */
public class ExchangeRatesEditor {

    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency;

    @Inject
    public ExchangeRatesEditor(IConfiguration configuration, DaoCurrency daoCurrency) {
        this.configuration = configuration;
        this.daoCurrency = daoCurrency;
    }
}
