/*
 * Carries the shop's accumulated sales, returns and total for a cash count through XML. Each
 * getter gives zero for an amount that was not sent, so callers can add or print the figures
 * without null checks.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The accumulated sales and returns of the shop up to this cash count; the total is sales minus
 * returns.
 */
@Root(strict = false)
public class CashCountSalesHistory {
    public UUID cashCountId;
    @Element(required = false)
    private BigDecimal salesAmount;
    @Element(required = false)
    private BigDecimal returnsAmount;
    /**
     * Kept as its own field: getTotalAmount returns it as set and does not derive it from
     * salesAmount and returnsAmount.
     */
    @Element(required = false)
    private BigDecimal totalAmount;

    public BigDecimal getSalesAmount() {
        return salesAmount != null ? salesAmount : BigDecimal.ZERO;
    }

    public void setSalesAmount(BigDecimal value) {
        this.salesAmount = value;
    }

    public BigDecimal getReturnsAmount() {
        return returnsAmount != null ? returnsAmount : BigDecimal.ZERO;
    }

    public void setReturnsAmount(BigDecimal value) {
        this.returnsAmount = value;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount != null ? totalAmount : BigDecimal.ZERO;
    }

    public void setTotalAmount(BigDecimal value) {
        this.totalAmount = value;
    }
}
