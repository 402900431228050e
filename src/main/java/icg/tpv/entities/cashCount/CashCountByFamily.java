/*
 * Holds one family line of a cash count as read from XML. CashCountByFamilyList.groupByFamilies
 * folds these lines into one line for each parent, summing through the getters and setters that
 * treat a missing value as zero.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The units and amount a cash count sold of one family. A negative familyId gathers the products
 * without a family.
 */
@Root(strict = false)
public class CashCountByFamily {
    /**
     * Not mapped to XML, so it is null after reading until assigned.
     */
    public UUID cashCountId;
    @Element(required = false)
    public int familyId;
    @Element(required = false)
    public String familyName;
    @Element(required = false)
    public int familyLevel;
    /**
     * A value above 0 together with a non-negative familyId makes groupByFamilies add this line to
     * its parent's line, whose level is familyLevel minus one, but never below 0.
     */
    @Element(required = false)
    public int parentFamilyId;
    @Element(required = false)
    public String parentFamilyName;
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
