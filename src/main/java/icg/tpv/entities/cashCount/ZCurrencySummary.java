package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

/**
 * One payment mean of a currency in the Z report: the calculated amount, the declared one and the
 * spare (overpayment kept).
 */
public class ZCurrencySummary {
    public int paymentMeanId;
    public int cashdroId;
    public boolean isCredit;
    private BigDecimal calculatedAmount;
    private BigDecimal declaredAmount;

    public BigDecimal getCalculatedAmount() {
        return calculatedAmount != null ? calculatedAmount : BigDecimal.ZERO;
    }

    public void setCalculatedAmount(BigDecimal value) {
        this.calculatedAmount = value;
    }

    public BigDecimal getDeclaredAmount() {
        return declaredAmount != null ? declaredAmount : BigDecimal.ZERO;
    }

    public void setDeclaredAmount(BigDecimal value) {
        this.declaredAmount = value;
    }

    private String paymentMeanName;
    private BigDecimal spareAmount;

    public String getPaymentMeanName() {
        return paymentMeanName == null ? "" : paymentMeanName;
    }

    public void setPaymentMeanName(String value) {
        this.paymentMeanName = value;
    }

    /**
     * Null when no spare was set for the payment mean.
     */
    public BigDecimal getSpareAmount() {
        return spareAmount;
    }

    public void setSpareAmount(BigDecimal value) {
        this.spareAmount = value;
    }
}
