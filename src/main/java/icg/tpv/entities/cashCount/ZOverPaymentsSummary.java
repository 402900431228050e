/*
 * Holds one payment mean's tips and spare amounts for a Z report row. The getters turn a null
 * amount into zero and a null name into an empty string, so ZOverPaymentsSummaryList can add rows
 * up without null checks.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

/**
 * The overpayments of one payment mean in the Z report: tips and spares.
 */
public class ZOverPaymentsSummary {
    /**
     * This is the key that getOverPaymentsSummaryByPaymentMean matches on. Duplicates are not
     * rejected, and the first match wins.
     */
    public int paymentMeanId;
    private BigDecimal tipsAmount;
    private BigDecimal spareAmount;

    public BigDecimal getTipsAmount() {
        return tipsAmount != null ? tipsAmount : BigDecimal.ZERO;
    }

    public void setTipsAmount(BigDecimal value) {
        this.tipsAmount = value;
    }

    public BigDecimal getSpareAmount() {
        return spareAmount != null ? spareAmount : BigDecimal.ZERO;
    }

    public void setSpareAmount(BigDecimal value) {
        this.spareAmount = value;
    }

    private String paymentMeanName;

    public String getPaymentMeanName() {
        return paymentMeanName == null ? "" : paymentMeanName;
    }

    public void setPaymentMeanName(String value) {
        this.paymentMeanName = value;
    }
}
