/*
 * Holds one shop's row of a sales or purchase report read from XML, with the inherited bar shares,
 * a document count and amounts that read as zero when missing. The shop name reads as an empty
 * string when absent.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales or purchases of one shop in the report by shop.
 */
@Root(strict = false)
public class ShopDocumentData extends ReportLineData {
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int documentCount;
    @Element(required = false)
    private BigDecimal amount;
    /**
     * Average per document as sent, not derived from amount and documentCount.
     */
    @Element(required = false)
    private BigDecimal amountByDocument;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public BigDecimal getAmountByDocument() {
        return amountByDocument != null ? amountByDocument : BigDecimal.ZERO;
    }

    @Element(required = false)
    private String shopName;

    public String getShopName() {
        return shopName == null ? "" : shopName;
    }
}
