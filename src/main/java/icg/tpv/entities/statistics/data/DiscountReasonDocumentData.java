/*
 * Holds one discount reason's row read from XML: a document count plus the amount and per-document
 * amount, both reported as zero when absent. It does not extend ReportLineData, so it carries no
 * bar shares.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The discounts of one reason in the report of discounts by reason.
 */
@Root(strict = false)
public class DiscountReasonDocumentData {
    @Element(required = false)
    public int discountReasonId;
    @Element(required = false)
    public String discountReasonName;
    @Element(required = false)
    public int documentCount;
    @Element(required = false)
    private BigDecimal amount;
    /**
     * Taken as sent, not computed from amount and documentCount.
     */
    @Element(required = false)
    private BigDecimal amountByDocument;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public BigDecimal getAmountByDocument() {
        return amountByDocument != null ? amountByDocument : BigDecimal.ZERO;
    }
}
