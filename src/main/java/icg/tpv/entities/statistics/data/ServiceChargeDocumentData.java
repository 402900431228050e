/*
 * Holds one seller's service charge row read from XML, with the inherited bar shares. The amount
 * getters return zero and getSellerName an empty string when elements are missing, while sellerId
 * defaults to 0.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The service charge one seller made in the report of the service charge.
 */
@Root(strict = false)
public class ServiceChargeDocumentData extends ReportLineData {
    @Element(required = false)
    public int documentCount;
    @Element(required = false)
    private BigDecimal amount;
    @Element(required = false)
    private BigDecimal amountByDocument;
    @Element(required = false)
    private BigDecimal serviceChargeAmount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public BigDecimal getAmountByDocument() {
        return amountByDocument != null ? amountByDocument : BigDecimal.ZERO;
    }

    public BigDecimal getServiceChargeAmount() {
        return serviceChargeAmount != null ? serviceChargeAmount : BigDecimal.ZERO;
    }

    /**
     * Kept private behind getters, unlike the public ids of the other report rows. A missing
     * element leaves 0, which getSellerId returns as is.
     */
    @Element(required = false)
    private int sellerId;
    @Element(required = false)
    private String sellerName;

    public int getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName == null ? "" : sellerName;
    }
}
