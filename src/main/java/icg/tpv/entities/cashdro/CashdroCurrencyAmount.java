/*
 * Pairs an ISO code with an amount. The code cannot be changed after construction, but the amount
 * can be replaced. Both getters return a neutral value for null: an empty string or zero.
 */
package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Money a Cashdro holds in one currency.
 */
public class CashdroCurrencyAmount implements Serializable {

    private static final long serialVersionUID = 1523003328848357263L;

    private String isoCode;
    private BigDecimal amount;

    public CashdroCurrencyAmount(String isoCode, BigDecimal amount) {
        this.isoCode = isoCode;
        this.amount = amount;
    }

    public String getIsoCode() {
        return isoCode == null ? "" : isoCode;
    }

    public BigDecimal getAmount() {
        return amount == null ? BigDecimal.ZERO : amount;
    }

    public void setAmount(BigDecimal amount) {
        // Null is stored as given, and getAmount reports it as zero.
        this.amount = amount;
    }
}
