/*
 * Holds a period's gross, returned, discounted and net sales read from XML. Each getter gives zero
 * when its element is missing, so callers can add or show the values without null checks.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales totals of a period in the dashboards: produced, returned, discounted and net.
 */
@Root(strict = false)
public class SalesSummary {
    @Element(required = false)
    private BigDecimal grossAmount;
    @Element(required = false)
    private BigDecimal returnAmount;
    @Element(required = false)
    private BigDecimal discountAmount;
    /**
     * Net comes as sent and is not derived from the other three here.
     */
    @Element(required = false)
    private BigDecimal netAmount;

    public BigDecimal getGrossAmount() {
        return grossAmount != null ? grossAmount : BigDecimal.ZERO;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount != null ? returnAmount : BigDecimal.ZERO;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount != null ? discountAmount : BigDecimal.ZERO;
    }

    public BigDecimal getNetAmount() {
        return netAmount != null ? netAmount : BigDecimal.ZERO;
    }
}
