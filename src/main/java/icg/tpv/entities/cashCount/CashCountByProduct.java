/*
 * One product-size line of a cash count, mapped by Simple XML. A product sold in several sizes
 * gives one line per size. Units and amount read as BigDecimal.ZERO when missing, and setting them
 * to null restores that default.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The units and amount a cash count sold of one product size.
 */
@Root(strict = false)
public class CashCountByProduct {
    /**
     * Not an XML element; it stays null after reading until set.
     */
    public UUID cashCountId;
    @Element(required = false)
    public int productId;
    @Element(required = false)
    public int productSizeId;
    @Element(required = false)
    public String productSizeName;
    @Element(required = false)
    private BigDecimal units;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getUnits() {
        return units != null ? units : BigDecimal.ZERO;
    }

    public void setUnits(BigDecimal value) {
        this.units = value;
    }

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }
}
