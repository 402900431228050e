package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales left on hold when the cash count was made: how many and their net amount.
 */
@Root(strict = false)
public class CashCountSalesOnHold {
    public UUID cashCountId;
    @Element(required = false)
    public int numberOfSales;
    @Element(required = false)
    private BigDecimal netAmount;

    public BigDecimal getNetAmount() {
        return netAmount != null ? netAmount : BigDecimal.ZERO;
    }

    public void setNetAmount(BigDecimal value) {
        this.netAmount = value;
    }
}
