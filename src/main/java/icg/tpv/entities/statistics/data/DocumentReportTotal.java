/*
 * Holds the totals of a sales or purchase report read from XML. Counts and units are public
 * primitives that default to zero when missing, and amounts sit behind getters that return zero
 * for a missing element. Every value is taken as sent; none is derived from another here.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The totals of the reports of sales and purchases: documents, covers, units and amounts.
 */
@Root(strict = false)
public class DocumentReportTotal {
    @Element(required = false)
    public int documentCount;
    @Element(required = false)
    public int coverCount;
    /**
     * Units are doubles, unlike the BigDecimal amounts, so fractional quantities fit but
     * arithmetic on them is not exact.
     */
    @Element(required = false)
    public double units;
    @Element(required = false)
    public double saleUnits;
    @Element(required = false)
    public double returnUnits;
    @Element(required = false)
    private BigDecimal totalAmount;
    /**
     * Averages such as per document and per cover arrive precomputed; changing documentCount or
     * coverCount does not update them.
     */
    @Element(required = false)
    private BigDecimal amountByDocument;
    @Element(required = false)
    private BigDecimal totalAmountByCover;
    @Element(required = false)
    private BigDecimal serviceChargeAmount;
    @Element(required = false)
    private BigDecimal totalDiscountAmount;
    @Element(required = false)
    private BigDecimal totalBaseAmount;

    public BigDecimal getTotalAmount() {
        return totalAmount != null ? totalAmount : BigDecimal.ZERO;
    }

    public BigDecimal getAmountByDocument() {
        return amountByDocument != null ? amountByDocument : BigDecimal.ZERO;
    }

    public BigDecimal getTotalAmountByCover() {
        return totalAmountByCover != null ? totalAmountByCover : BigDecimal.ZERO;
    }

    public BigDecimal getServiceChargeAmount() {
        return serviceChargeAmount != null ? serviceChargeAmount : BigDecimal.ZERO;
    }

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount != null ? totalDiscountAmount : BigDecimal.ZERO;
    }

    public BigDecimal getTotalBaseAmount() {
        return totalBaseAmount != null ? totalBaseAmount : BigDecimal.ZERO;
    }
}
