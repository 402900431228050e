package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Cash a Cashdro operation settled in one currency: the amount taken in, the change (negative, so
 * amount plus change is what was paid) and the exchange rate to the main currency.
 */
public class CashdroPaymentSummary implements Serializable {

    private static final long serialVersionUID = -1153935785071218226L;

    public int currencyId;
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal change = BigDecimal.ZERO;
    private BigDecimal exchangeRate = BigDecimal.ONE;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount == null ? BigDecimal.ZERO : amount;
    }

    public BigDecimal getChange() {
        return change;
    }

    public void setChange(BigDecimal change) {
        this.change = change == null ? BigDecimal.ZERO : change;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate == null ? BigDecimal.ONE : exchangeRate;
    }
}
