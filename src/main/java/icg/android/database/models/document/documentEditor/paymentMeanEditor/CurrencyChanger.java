package icg.android.database.models.document.documentEditor.paymentMeanEditor;

import icg.android.database.services.currency.DaoCurrency;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Converts amounts between currencies. Each currency's exchange rate is how many of its units make
 * one unit of the company's main currency, so an amount goes from currency A to B as
 * amount / rateA * rateB, rounded to B's decimals.
 */
public class CurrencyChanger {

    private final DaoCurrency daoCurrency;
    private Currency defaultCurrency;

    public CurrencyChanger(DaoCurrency daoCurrency) {
        this.daoCurrency = daoCurrency;
    }

    /**
     * The currency of the document, the one getExchangeRate compares with.
     */
    public void setDefaultCurrency(Currency defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    /**
     * Units of the currency one unit of the default currency buys; 1 without a default currency.
     */
    public double getExchangeRate(Currency currency) {
        if (defaultCurrency == null || currency == null) return 1;
        return rate(currency).divide(rate(defaultCurrency), 8, RoundingMode.HALF_UP).doubleValue();
    }

    public BigDecimal getAmountWithOtherCurrency(BigDecimal amount, BigDecimal fromRate, BigDecimal toRate) {
        if (amount == null) return BigDecimal.ZERO;
        BigDecimal from = positive(fromRate);
        BigDecimal to = positive(toRate);
        return amount.multiply(to).divide(from, 4, RoundingMode.HALF_UP);
    }

    /**
     * The amount as it stays when a currency cannot be read: unchanged.
     */
    public BigDecimal getAmountWithOtherCurrency(BigDecimal amount, int fromCurrencyId, int toCurrencyId) {
        if (amount == null) return BigDecimal.ZERO;
        try {
            Currency from = daoCurrency.getCurrency(fromCurrencyId);
            Currency to = daoCurrency.getCurrency(toCurrencyId);
            if (from == null || to == null) return amount;
            return getAmountWithOtherCurrency(amount, rate(from), rate(to)).setScale(to.decimalCount, RoundingMode.HALF_UP);
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * "1 EUR = 1.0850 USD"; empty when a currency cannot be read.
     */
    public String getExchangeRateDescription(int fromCurrencyId, int toCurrencyId) {
        try {
            Currency from = daoCurrency.getCurrency(fromCurrencyId);
            Currency to = daoCurrency.getCurrency(toCurrencyId);
            if (from == null || to == null) return "";
            BigDecimal oneUnit = getAmountWithOtherCurrency(BigDecimal.ONE, rate(from), rate(to));
            return "1 " + from.getInitials() + " = " + oneUnit.setScale(4, RoundingMode.HALF_UP).toPlainString() + " " + to.getInitials();
        } catch (Exception e) {
            return "";
        }
    }

    private static BigDecimal rate(Currency currency) {
        return positive(currency.getExchangeRate());
    }

    private static BigDecimal positive(BigDecimal rate) {
        return rate == null || rate.signum() <= 0 ? BigDecimal.ONE : rate;
    }
}
