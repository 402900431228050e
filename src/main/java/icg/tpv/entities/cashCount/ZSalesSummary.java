/*
 * Holds the sales figures of a Z report, with counts as ints and amounts as BigDecimal. Each
 * amount getter returns zero for an unset value, while its setter stores whatever it receives,
 * null included, so readers such as ZReport.areTooLargeAmounts never see null. getAverageByCover
 * is the only figure derived here; salesAverage is stored as given, not computed.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The sales totals of the Z report. Returns and discounts are kept negative, so the lines add up
 * to the sales amount.
 */
public class ZSalesSummary {
    public int salesCount;
    /**
     * Defaults to 0 and also guards the division in getAverageByCover.
     */
    public int coverCount;
    private BigDecimal producedAmount;
    private BigDecimal returnAmount;
    private BigDecimal discountAmount;
    private BigDecimal lineDiscountAmount;
    private BigDecimal paymentMeanDiscountAmount;
    private BigDecimal chargeAmount;
    private BigDecimal paymentMeanChargeAmount;
    private BigDecimal salesAmount;
    private BigDecimal coverAmount;
    /**
     * Stored as the caller sets it; nothing here computes it from salesCount.
     */
    private BigDecimal salesAverage;

    public BigDecimal getProducedAmount() {
        return producedAmount != null ? producedAmount : BigDecimal.ZERO;
    }

    public void setProducedAmount(BigDecimal value) {
        this.producedAmount = value;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount != null ? returnAmount : BigDecimal.ZERO;
    }

    public void setReturnAmount(BigDecimal value) {
        this.returnAmount = value;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount != null ? discountAmount : BigDecimal.ZERO;
    }

    public void setDiscountAmount(BigDecimal value) {
        this.discountAmount = value;
    }

    public BigDecimal getLineDiscountAmount() {
        return lineDiscountAmount != null ? lineDiscountAmount : BigDecimal.ZERO;
    }

    public void setLineDiscountAmount(BigDecimal value) {
        this.lineDiscountAmount = value;
    }

    public BigDecimal getPaymentMeanDiscountAmount() {
        return paymentMeanDiscountAmount != null ? paymentMeanDiscountAmount : BigDecimal.ZERO;
    }

    public void setPaymentMeanDiscountAmount(BigDecimal value) {
        this.paymentMeanDiscountAmount = value;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount != null ? chargeAmount : BigDecimal.ZERO;
    }

    public void setChargeAmount(BigDecimal value) {
        this.chargeAmount = value;
    }

    public BigDecimal getPaymentMeanChargeAmount() {
        return paymentMeanChargeAmount != null ? paymentMeanChargeAmount : BigDecimal.ZERO;
    }

    public void setPaymentMeanChargeAmount(BigDecimal value) {
        this.paymentMeanChargeAmount = value;
    }

    public BigDecimal getSalesAmount() {
        return salesAmount != null ? salesAmount : BigDecimal.ZERO;
    }

    public void setSalesAmount(BigDecimal value) {
        this.salesAmount = value;
    }

    public BigDecimal getCoverAmount() {
        return coverAmount != null ? coverAmount : BigDecimal.ZERO;
    }

    public void setCoverAmount(BigDecimal value) {
        this.coverAmount = value;
    }

    public BigDecimal getSalesAverage() {
        return salesAverage != null ? salesAverage : BigDecimal.ZERO;
    }

    public void setSalesAverage(BigDecimal value) {
        this.salesAverage = value;
    }

    /**
     * The amount of the sales with covers divided by the covers, with the scale of the amount; zero
     * without covers.
     */
    public BigDecimal getAverageByCover() {
        // Zero or negative covers return zero instead of dividing, so there is no division by
        // zero.
        if (coverCount <= 0)
            return BigDecimal.ZERO;
        // The quotient keeps the scale of the cover amount and rounds half up. 100.00 over 3
        // covers gives 33.33, and 100.01 over 2 gives 50.01 (50.005 rounded up), while an amount
        // of 100 with scale 0 over 3 gives 33.
        return getCoverAmount().divide(BigDecimal.valueOf(coverCount), RoundingMode.HALF_UP);
    }
}
