package icg.android.database.models.gateway;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A tip offered to the customer on a card payment: a percentage of the amount paid, or, for the
 * tip the customer types (percentage 0), the amount typed.
 */
public class PredefinedTip {

    private final Currency currency;
    private final double percentage;
    private BigDecimal tipAmount = BigDecimal.ZERO;

    public PredefinedTip(Currency currency, double percentage) {
        this.currency = currency;
        this.percentage = percentage;
    }

    public double getPercentage() {
        return percentage;
    }

    public BigDecimal getTipAmount() {
        return tipAmount;
    }

    /**
     * The tip for the amount paid, rounded to the currency's decimals; a typed tip keeps its
     * amount.
     */
    void calculate(BigDecimal amount) {
        if (percentage > 0) {
            int decimals = currency != null ? currency.decimalCount : 2;
            tipAmount = amount.multiply(BigDecimal.valueOf(percentage)).divide(BigDecimal.valueOf(100), decimals, RoundingMode.HALF_UP);
        }
    }

    void setTipAmount(BigDecimal tipAmount) {
        this.tipAmount = tipAmount == null ? BigDecimal.ZERO : tipAmount;
    }

    public String getTipAmountAsString() {
        return currency != null ? DecimalUtils.getAmountAsString(tipAmount, currency) : DecimalUtils.getAmountAsString(tipAmount, 2);
    }
}
