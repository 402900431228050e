/*
 * Holds one customer's row of a sales report as read from XML, adding a document count and amounts
 * to the bar shares inherited from ReportLineData. Missing amounts read back as zero.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales of one customer in the report of sales by customer.
 */
@Root(strict = false)
public class ContactDocumentData extends ReportLineData {
    @Element(required = false)
    public int contactId;
    @Element(required = false)
    public String contactName;
    @Element(required = false)
    public int documentCount;
    @Element(required = false)
    private BigDecimal amount;
    /**
     * Average per document as sent; the class does not derive it from amount and documentCount.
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
