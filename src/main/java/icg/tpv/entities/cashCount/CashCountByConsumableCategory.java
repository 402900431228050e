/*
 * Holds one consumable-category line of a cash count as mapped by Simple XML. The units and amount
 * getters turn a missing value into BigDecimal.ZERO, so lines can be summed without null checks.
 * cashCountId is not mapped and stays null after reading.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The units and amount a cash count sold of one consumable category.
 */
@Root(strict = false)
public class CashCountByConsumableCategory {
    public UUID cashCountId;
    @Element(required = false)
    public int consumableCategoryId;
    @Element(required = false)
    public String name;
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

    public String getName() {
        // Reading the public field directly still gives null when the name is missing.
        return name == null ? "" : name;
    }
}
