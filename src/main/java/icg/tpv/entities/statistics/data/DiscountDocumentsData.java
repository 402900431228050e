/*
 * Holds one discounted document as read from XML, with every field public and filled directly by
 * the framework.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A document with a discount in the report of discounts.
 */
@Root(strict = false)
public class DiscountDocumentsData {
    @Element(required = false)
    public String serie;
    @Element(required = false)
    public int number;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public String customerName;
    @Element(required = false)
    public double percentage;
    /**
     * No getter maps a missing amount to zero here, so readers must handle null.
     */
    @Element(required = false)
    public BigDecimal amount;
}
