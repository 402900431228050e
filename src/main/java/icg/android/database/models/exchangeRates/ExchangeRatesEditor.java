package icg.android.database.models.exchangeRates;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;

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

    /**
     * Stores the exchange rate of the currency against the main currency.
     */
    public void saveExchangeRate(Currency currency, BigDecimal exchangeRate) throws ConnectionException {
        daoCurrency.updateExchangeRate(currency.currencyId, exchangeRate);
    }
}
