/*
 * Holds the totals of the payment means report read from XML: the record count plus amount,
 * service charge, charges and discounts, tips and an overall total. Each amount is returned as
 * zero when missing.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The totals of the report of payment means.
 */
@Root(strict = false)
public class PaymentMeansTotal {
    @Element(required = false)
    public int totalNumRecords;
    @Element(required = false)
    private BigDecimal amount;
    @Element(required = false)
    private BigDecimal serviceCharge;
    @Element(required = false)
    private BigDecimal chargeDiscountsByPaymentMean;
    @Element(required = false)
    private BigDecimal tips;
    /**
     * Sent as its own element; the class does not add the other amounts to get it. It can be
     * checked against them but is never recomputed.
     */
    @Element(required = false)
    private BigDecimal totalAmount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public BigDecimal getServiceCharge() {
        return serviceCharge != null ? serviceCharge : BigDecimal.ZERO;
    }

    public BigDecimal getChargeDiscountsByPaymentMean() {
        return chargeDiscountsByPaymentMean != null ? chargeDiscountsByPaymentMean : BigDecimal.ZERO;
    }

    public BigDecimal getTips() {
        return tips != null ? tips : BigDecimal.ZERO;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount != null ? totalAmount : BigDecimal.ZERO;
    }
}
