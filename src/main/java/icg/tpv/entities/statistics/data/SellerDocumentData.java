/*
 * Holds one seller's row of a sales report read from XML: identity, number of documents and
 * amounts, plus the bar shares inherited from ReportLineData. Missing amounts read as zero.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales of one seller in the report of sales by seller.
 */
@Root(strict = false)
public class SellerDocumentData extends ReportLineData {
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public int documentCount;
    @Element(required = false)
    private BigDecimal amount;
    /**
     * Average per document as sent, not computed from amount and documentCount.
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
