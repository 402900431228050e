/*
 * Holds the grand totals of the taxes report, read from XML, with the same four amounts as each
 * tax row. Each getter returns BigDecimal.ZERO when its element was absent, so a report with no
 * purchases shows a purchase base and quota of zero rather than null.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The totals of the report of taxes.
 */
@Root(strict = false)
public class TaxesTotal {
    @Element(required = false)
    private BigDecimal salesBaseAmount;
    @Element(required = false)
    private BigDecimal salesQuota;
    @Element(required = false)
    private BigDecimal purchasesBaseAmount;
    @Element(required = false)
    private BigDecimal purchasesQuota;

    public BigDecimal getSalesBaseAmount() {
        return salesBaseAmount != null ? salesBaseAmount : BigDecimal.ZERO;
    }

    public BigDecimal getSalesQuota() {
        return salesQuota != null ? salesQuota : BigDecimal.ZERO;
    }

    public BigDecimal getPurchasesBaseAmount() {
        return purchasesBaseAmount != null ? purchasesBaseAmount : BigDecimal.ZERO;
    }

    public BigDecimal getPurchasesQuota() {
        return purchasesQuota != null ? purchasesQuota : BigDecimal.ZERO;
    }
}
