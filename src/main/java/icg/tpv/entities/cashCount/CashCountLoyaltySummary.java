/*
 * Carries one cash count's loyalty card counts and amounts through XML. The amount getters turn a
 * missing amount into zero, so isEmpty and any sums never meet null. A count whose element is
 * absent keeps its default of 0.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The loyalty card movements of a cash count: sales paid with cards, balance top-ups and balance
 * returns, with their counts.
 */
@Root(strict = false)
public class CashCountLoyaltySummary {
    public UUID cashCountId;
    @Element(required = false)
    public int numberOfSales;
    @Element(required = false)
    public int numberOfBalanceAdds;
    @Element(required = false)
    public int numberOfBalanceReturns;
    @Element(required = false)
    private BigDecimal salesAmount;
    @Element(required = false)
    private BigDecimal addBalanceAmount;
    @Element(required = false)
    private BigDecimal returnsAmount;

    /**
     * An amount that was never sent reads as zero, the same as one sent as zero.
     */
    public BigDecimal getSalesAmount() {
        return salesAmount != null ? salesAmount : BigDecimal.ZERO;
    }

    public void setSalesAmount(BigDecimal value) {
        this.salesAmount = value;
    }

    public BigDecimal getAddBalanceAmount() {
        return addBalanceAmount != null ? addBalanceAmount : BigDecimal.ZERO;
    }

    public void setAddBalanceAmount(BigDecimal value) {
        this.addBalanceAmount = value;
    }

    public BigDecimal getReturnsAmount() {
        return returnsAmount != null ? returnsAmount : BigDecimal.ZERO;
    }

    public void setReturnsAmount(BigDecimal value) {
        this.returnsAmount = value;
    }

    /**
     * True when the cash count had no loyalty card movement.
     */
    public boolean isEmpty() {
        // Uses signum rather than equals(ZERO), so an amount read as 0.00 still counts as empty;
        // BigDecimal equals also compares scale and would treat 0.00 as different from 0.
        return numberOfSales == 0 && numberOfBalanceAdds == 0 && numberOfBalanceReturns == 0
                && getSalesAmount().signum() == 0 && getAddBalanceAmount().signum() == 0 && getReturnsAmount().signum() == 0;
    }
}
