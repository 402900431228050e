/*
 * Holds the gross, tax and net totals of a detail report read from XML, each returned as zero when
 * its element is missing.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The totals of a detailed report of documents.
 */
@Root(strict = false)
public class DocumentDetailReportTotal {
    /**
     * Gross, taxes and net come as sent; nothing here derives one from the others.
     */
    @Element(required = false)
    private BigDecimal grossAmount;
    @Element(required = false)
    private BigDecimal taxesAmount;
    @Element(required = false)
    private BigDecimal netAmount;

    public BigDecimal getGrossAmount() {
        return grossAmount != null ? grossAmount : BigDecimal.ZERO;
    }

    public BigDecimal getTaxesAmount() {
        return taxesAmount != null ? taxesAmount : BigDecimal.ZERO;
    }

    public BigDecimal getNetAmount() {
        return netAmount != null ? netAmount : BigDecimal.ZERO;
    }
}
