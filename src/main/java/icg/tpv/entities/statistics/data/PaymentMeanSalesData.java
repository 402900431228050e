package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What was paid with one payment mean in one currency, with the part of it that was service
 * charge, charges and discounts, and tips.
 */
@Root(strict = false)
public class PaymentMeanSalesData {
    @Element(required = false)
    public int paymentMeanId;
    @Element(required = false)
    public String paymentMeanName;
    @Element(required = false)
    public String currencyName;
    @Element(required = false)
    public int decimalPoints;
    @Element(required = false)
    public double percentage;
    @Element(required = false)
    private BigDecimal amount;
    @Element(required = false)
    private BigDecimal serviceCharge;
    @Element(required = false)
    private BigDecimal chargesAndDiscounts;
    @Element(required = false)
    private BigDecimal tipAmount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public BigDecimal getServiceCharge() {
        return serviceCharge != null ? serviceCharge : BigDecimal.ZERO;
    }

    public BigDecimal getChargesAndDiscounts() {
        return chargesAndDiscounts != null ? chargesAndDiscounts : BigDecimal.ZERO;
    }

    public BigDecimal getTipAmount() {
        return tipAmount != null ? tipAmount : BigDecimal.ZERO;
    }

    /**
     * The length, within the given width, of a bar for the share of the payment mean.
     */
    public int getBarWidth(int width) {
        double share = Math.max(0, Math.min(100, percentage));
        return (int) Math.round(width * share / 100.0);
    }
}
