/*
 * Holds the figures of the net sales and gross cash section as plain values. No method here
 * computes one figure from another, so netSales, totalSales, grossCash and netCash are only what
 * was set into them. Every getter returns zero for an amount never set, so the section can be
 * printed or summed without null checks.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

/**
 * The net sales and gross cash section of the Z report (US shops).
 */
public class ZNetSalesGrossCash {
    /**
     * Each field has a getter and a setter below; a setter may store null, which its getter then
     * reads back as zero.
     */
    private BigDecimal baseAmount;
    private BigDecimal totalDiscounts;
    private BigDecimal netSales;
    private BigDecimal totalTaxes;
    private BigDecimal totalSales;
    private BigDecimal paidOuts;
    private BigDecimal paidIns;
    private BigDecimal cashDiscountCardFee;
    private BigDecimal refunds;
    /**
     * Stored as given; no rule in this class links it to the paid-ins, paid-outs, refunds or fees.
     */
    private BigDecimal grossCash;
    private BigDecimal cashPaidOuts;
    private BigDecimal ccTipFee;
    private BigDecimal totalTips;
    private BigDecimal gratuity;
    /**
     * Stored as given, like grossCash; it is not derived from grossCash, cashPaidOuts, the tip
     * fee, tips or gratuity.
     */
    private BigDecimal netCash;

    /**
     * Reads a null field as BigDecimal.ZERO, which has scale 0, so an unset amount prints as 0
     * rather than with the currency's decimals.
     */
    public BigDecimal getBaseAmount() {
        return baseAmount != null ? baseAmount : BigDecimal.ZERO;
    }

    /**
     * Passing null clears the amount; afterwards the getter reports zero, and nothing here tells
     * an unset amount from a zero one.
     */
    public void setBaseAmount(BigDecimal value) {
        this.baseAmount = value;
    }

    public BigDecimal getTotalDiscounts() {
        return totalDiscounts != null ? totalDiscounts : BigDecimal.ZERO;
    }

    public void setTotalDiscounts(BigDecimal value) {
        this.totalDiscounts = value;
    }

    public BigDecimal getNetSales() {
        return netSales != null ? netSales : BigDecimal.ZERO;
    }

    public void setNetSales(BigDecimal value) {
        this.netSales = value;
    }

    public BigDecimal getTotalTaxes() {
        return totalTaxes != null ? totalTaxes : BigDecimal.ZERO;
    }

    public void setTotalTaxes(BigDecimal value) {
        this.totalTaxes = value;
    }

    public BigDecimal getTotalSales() {
        return totalSales != null ? totalSales : BigDecimal.ZERO;
    }

    public void setTotalSales(BigDecimal value) {
        this.totalSales = value;
    }

    public BigDecimal getPaidOuts() {
        return paidOuts != null ? paidOuts : BigDecimal.ZERO;
    }

    public void setPaidOuts(BigDecimal value) {
        this.paidOuts = value;
    }

    public BigDecimal getPaidIns() {
        return paidIns != null ? paidIns : BigDecimal.ZERO;
    }

    public void setPaidIns(BigDecimal value) {
        this.paidIns = value;
    }

    public BigDecimal getCashDiscountCardFee() {
        return cashDiscountCardFee != null ? cashDiscountCardFee : BigDecimal.ZERO;
    }

    public void setCashDiscountCardFee(BigDecimal value) {
        this.cashDiscountCardFee = value;
    }

    public BigDecimal getRefunds() {
        return refunds != null ? refunds : BigDecimal.ZERO;
    }

    public void setRefunds(BigDecimal value) {
        this.refunds = value;
    }

    public BigDecimal getGrossCash() {
        return grossCash != null ? grossCash : BigDecimal.ZERO;
    }

    public void setGrossCash(BigDecimal value) {
        this.grossCash = value;
    }

    public BigDecimal getCashPaidOuts() {
        return cashPaidOuts != null ? cashPaidOuts : BigDecimal.ZERO;
    }

    public void setCashPaidOuts(BigDecimal value) {
        this.cashPaidOuts = value;
    }

    public BigDecimal getCcTipFee() {
        return ccTipFee != null ? ccTipFee : BigDecimal.ZERO;
    }

    public void setCcTipFee(BigDecimal value) {
        this.ccTipFee = value;
    }

    public BigDecimal getTotalTips() {
        return totalTips != null ? totalTips : BigDecimal.ZERO;
    }

    public void setTotalTips(BigDecimal value) {
        this.totalTips = value;
    }

    public BigDecimal getGratuity() {
        return gratuity != null ? gratuity : BigDecimal.ZERO;
    }

    public void setGratuity(BigDecimal value) {
        this.gratuity = value;
    }

    public BigDecimal getNetCash() {
        return netCash != null ? netCash : BigDecimal.ZERO;
    }

    /**
     * Setting this changes no other figure; each value of the section is independent of the rest.
     */
    public void setNetCash(BigDecimal value) {
        this.netCash = value;
    }
}
