/*
 * Holds the totals of the report of the service charge by line, read from XML: base, taxes,
 * service charge and overall amount. Each is returned as zero when its element is missing.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The totals of the report of the service charge by line.
 */
@Root(strict = false)
public class DocumentLineReportTotal {
    @Element(required = false)
    private BigDecimal baseAmount;
    @Element(required = false)
    private BigDecimal taxesAmount;
    /**
     * The element name differs from the line rows' service10Percentage, so each class must be
     * mapped to its own XML.
     */
    @Element(required = false)
    private BigDecimal service10Amount;
    @Element(required = false)
    private BigDecimal totalAmount;

    public BigDecimal getBaseAmount() {
        return baseAmount != null ? baseAmount : BigDecimal.ZERO;
    }

    public BigDecimal getTaxesAmount() {
        return taxesAmount != null ? taxesAmount : BigDecimal.ZERO;
    }

    public BigDecimal getService10Amount() {
        return service10Amount != null ? service10Amount : BigDecimal.ZERO;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount != null ? totalAmount : BigDecimal.ZERO;
    }
}
