package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The receipts printed during the cash count: originals, copies and the net amount of the copies.
 */
@Root(strict = false)
public class CashCountPrintCopy {
    public UUID cashCountId;
    @Element(required = false)
    public int numberOfOriginals;
    @Element(required = false)
    public int numberOfCopies;
    @Element(required = false)
    private BigDecimal netAmount;

    public BigDecimal getNetAmount() {
        return netAmount != null ? netAmount : BigDecimal.ZERO;
    }

    public void setNetAmount(BigDecimal value) {
        this.netAmount = value;
    }
}
