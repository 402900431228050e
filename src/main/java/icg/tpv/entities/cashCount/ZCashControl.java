package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;

/**
 * The cash of one currency (or of one cash machine, cashdroId) while a Z cash count is being
 * made. The drawer holds the deposit it started with, the cash sales less the change given, the
 * tips, the spares, the cash-ins and the roundings, less the cash-outs: that is the total. The
 * seller declares what there is; the difference is the mismatch, and what is not withdrawn stays
 * as the new deposit.
 */
public class ZCashControl {
    public int currencyId;
    public int cashdroId;
    public Currency currency;
    private BigDecimal changes;
    private BigDecimal tips;
    private BigDecimal spares;
    private BigDecimal deposit;
    private BigDecimal cashIn;
    private BigDecimal cashOut;
    private BigDecimal rounding;
    private BigDecimal declaredTotal;
    private BigDecimal withdrawAmount;

    public BigDecimal getChanges() {
        return changes != null ? changes : BigDecimal.ZERO;
    }

    public void setChanges(BigDecimal value) {
        this.changes = value;
    }

    public BigDecimal getTips() {
        return tips != null ? tips : BigDecimal.ZERO;
    }

    public void setTips(BigDecimal value) {
        this.tips = value;
    }

    public BigDecimal getSpares() {
        return spares != null ? spares : BigDecimal.ZERO;
    }

    public void setSpares(BigDecimal value) {
        this.spares = value;
    }

    public BigDecimal getDeposit() {
        return deposit != null ? deposit : BigDecimal.ZERO;
    }

    public void setDeposit(BigDecimal value) {
        this.deposit = value;
    }

    public BigDecimal getCashIn() {
        return cashIn != null ? cashIn : BigDecimal.ZERO;
    }

    public void setCashIn(BigDecimal value) {
        this.cashIn = value;
    }

    public BigDecimal getCashOut() {
        return cashOut != null ? cashOut : BigDecimal.ZERO;
    }

    public void setCashOut(BigDecimal value) {
        this.cashOut = value;
    }

    public BigDecimal getRounding() {
        return rounding != null ? rounding : BigDecimal.ZERO;
    }

    public void setRounding(BigDecimal value) {
        this.rounding = value;
    }

    public BigDecimal getDeclaredTotal() {
        return declaredTotal != null ? declaredTotal : BigDecimal.ZERO;
    }

    public BigDecimal getWithdrawAmount() {
        return withdrawAmount != null ? withdrawAmount : BigDecimal.ZERO;
    }

    public void setWithdrawAmount(BigDecimal value) {
        this.withdrawAmount = value;
    }

    private BigDecimal sales;

    /**
     * The cash sales less the change given back.
     */
    public BigDecimal getSales() {
        return (sales != null ? sales : BigDecimal.ZERO).subtract(getChanges());
    }

    public void setSales(BigDecimal value) {
        this.sales = value;
    }

    public BigDecimal getTotal() {
        return getDeposit().add(getSales()).add(getTips()).add(getSpares()).add(getCashIn()).add(getRounding()).subtract(getCashOut());
    }

    /**
     * Sets what the seller counted. With withdrawAll everything counted is withdrawn and nothing
     * stays as deposit; otherwise the withdrawn amount stays as it was.
     */
    public void setDeclaredTotal(BigDecimal value, boolean withdrawAll) {
        this.declaredTotal = value;
        if (withdrawAll)
            this.withdrawAmount = value;
    }

    public BigDecimal getMismatchAmount() {
        return getDeclaredTotal().subtract(getTotal());
    }

    /**
     * What stays in the drawer for the next cash count: the declared total less the withdrawn
     * amount.
     */
    public BigDecimal getNewDeposit() {
        return getDeclaredTotal().subtract(getWithdrawAmount());
    }

    /**
     * True when nothing moved in this currency and nothing was declared.
     */
    public boolean isEmpty() {
        return getDeposit().signum() == 0 && getSales().signum() == 0 && getTips().signum() == 0 && getSpares().signum() == 0
                && getCashIn().signum() == 0 && getCashOut().signum() == 0 && getRounding().signum() == 0
                && getDeclaredTotal().signum() == 0;
    }
}
