/*
 * Maps the Currency table to Currency entities through one shared column list and one row reader,
 * so every lookup fills the same fields; the only write is the exchange rate.
 */
package icg.android.database.services.currency;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads the currencies (Currency): name, ISO code, initials with their place, decimals and the
 * exchange rate against the main currency.
 */
public class DaoCurrency extends DaoBase {

    /**
     * Ends with a space so a WHERE or ORDER BY clause can be appended directly.
     */
    private static final String CURRENCY_SQL = "SELECT CurrencyId, Name, IsoCode, Initials, InitialsBefore, DecimalCount, ExchangeRate FROM Currency ";

    @Inject
    public DaoCurrency() {
    }

    /**
     * The currency, or null.
     */
    public Currency getCurrency(int currencyId) throws ConnectionException {
        // Returns null when no row has this id.
        return getConnection().getEntity(CURRENCY_SQL + "WHERE CurrencyId = ?", this::readCurrency).withParameters(currencyId).go();
    }

    /**
     * Every currency, by name.
     */
    public List<Currency> getCurrencies() throws ConnectionException {
        return getConnection().query(CURRENCY_SQL + "ORDER BY Name", this::readCurrency).go();
    }

    /**
     * Every currency, by ISO code.
     */
    public Map<String, Currency> getCurrenciesMapByIsoCode() throws ConnectionException {
        // No ORDER BY: if two currencies share an ISO code, whichever row is read later replaces
        // the earlier one in the map.
        List<Currency> currencies = getConnection().query(CURRENCY_SQL, this::readCurrency).go();
        Map<String, Currency> currenciesByIsoCode = new HashMap<>();
        for (Currency currency : currencies) {
            // Currencies without an ISO code are left out, so the map never holds a null key.
            if (currency.getIsoCode() != null)
                currenciesByIsoCode.put(currency.getIsoCode(), currency);
        }
        return currenciesByIsoCode;
    }

    public void updateExchangeRate(int currencyId, BigDecimal exchangeRate) throws ConnectionException {
        // Only ExchangeRate changes; an unknown id updates no row and raises no error.
        getConnection().execute("UPDATE Currency SET ExchangeRate = ? WHERE CurrencyId = ?").withParameters(exchangeRate, currencyId).go();
    }

    /**
     * Reads the columns by name, so they must stay in CURRENCY_SQL. A NULL column becomes 0
     * through getInt and false through getBoolean, while getBigDecimal leaves the rate null.
     */
    private Currency readCurrency(ResultSet rs) throws SQLException {
        Currency currency = new Currency();
        currency.currencyId = rs.getInt("CurrencyId");
        currency.setName(rs.getString("Name"));
        currency.setIsoCode(rs.getString("IsoCode"));
        currency.setInitials(rs.getString("Initials"));
        currency.initialsBefore = rs.getBoolean("InitialsBefore");
        currency.decimalCount = rs.getInt("DecimalCount");
        currency.setExchangeRate(rs.getBigDecimal("ExchangeRate"));
        return currency;
    }
}
