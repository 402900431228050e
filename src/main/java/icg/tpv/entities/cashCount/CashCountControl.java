/*
 * Keeps every money figure of the control as an optional XML element whose getter turns null into
 * BigDecimal.ZERO, so a partly filled control read from XML still adds up. The setters store
 * values exactly as given, null included. Nothing here computes anything: total, mismatch,
 * withdraw and newDeposit hold only what was set, and nothing checks that they agree with the
 * other amounts. cashCountId and the Currency object are not mapped, so after reading only
 * currencyId is known.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The cash control of one currency (or of one cash machine, cashdroId) in a cash count: what the
 * drawer started with (old deposit), what came in (sales, tips, spares, cash-ins) and went out
 * (cash-outs), the resulting total, what the seller declared, the mismatch, what was withdrawn
 * and what stays as new deposit. Controls of an external cash module are flagged externalModule.
 */
@Root(strict = false)
public class CashCountControl {
    public UUID cashCountId;
    @Element(required = false)
    public int cashdroId;
    @Element(required = false)
    public int currencyId;
    /**
     * Only currencyId travels in XML; this object stays null until it is resolved and assigned
     * from that id.
     */
    public Currency currency;
    @Element(required = false)
    private BigDecimal salesAmount;
    @Element(required = false)
    private BigDecimal tipsAmount;
    @Element(required = false)
    private BigDecimal spareAmount;
    @Element(required = false)
    private BigDecimal cashInsAmount;
    @Element(required = false)
    private BigDecimal cashOutsAmount;
    @Element(required = false)
    private BigDecimal roundingsAmount;
    @Element(required = false)
    private BigDecimal total;
    @Element(required = false)
    private BigDecimal totalDeclared;
    /**
     * Stored as set, with no sign convention enforced here, so a negative mismatch is kept as
     * given.
     */
    @Element(required = false)
    private BigDecimal mismatch;
    @Element(required = false)
    private BigDecimal withdraw;
    @Element(required = false)
    private BigDecimal oldDeposit;
    @Element(required = false)
    private BigDecimal newDeposit;

    public BigDecimal getSalesAmount() {
        return salesAmount != null ? salesAmount : BigDecimal.ZERO;
    }

    public void setSalesAmount(BigDecimal value) {
        this.salesAmount = value;
    }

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

    public BigDecimal getCashInsAmount() {
        return cashInsAmount != null ? cashInsAmount : BigDecimal.ZERO;
    }

    public void setCashInsAmount(BigDecimal value) {
        this.cashInsAmount = value;
    }

    public BigDecimal getCashOutsAmount() {
        return cashOutsAmount != null ? cashOutsAmount : BigDecimal.ZERO;
    }

    public void setCashOutsAmount(BigDecimal value) {
        this.cashOutsAmount = value;
    }

    public BigDecimal getRoundingsAmount() {
        return roundingsAmount != null ? roundingsAmount : BigDecimal.ZERO;
    }

    public void setRoundingsAmount(BigDecimal value) {
        this.roundingsAmount = value;
    }

    /**
     * Returns the stored total, not a sum of the parts; with an old deposit of 100 and sales of
     * 50, it still reads 0 until setTotal is called.
     */
    public BigDecimal getTotal() {
        return total != null ? total : BigDecimal.ZERO;
    }

    public void setTotal(BigDecimal value) {
        this.total = value;
    }

    /**
     * Reads zero both when nothing was declared and when 0 was declared; this getter cannot tell
     * the two apart.
     */
    public BigDecimal getTotalDeclared() {
        return totalDeclared != null ? totalDeclared : BigDecimal.ZERO;
    }

    public void setTotalDeclared(BigDecimal value) {
        this.totalDeclared = value;
    }

    /**
     * Like every amount getter here, it never returns null, so callers can chain add or subtract
     * directly.
     */
    public BigDecimal getMismatch() {
        return mismatch != null ? mismatch : BigDecimal.ZERO;
    }

    public void setMismatch(BigDecimal value) {
        this.mismatch = value;
    }

    public BigDecimal getWithdraw() {
        return withdraw != null ? withdraw : BigDecimal.ZERO;
    }

    public void setWithdraw(BigDecimal value) {
        this.withdraw = value;
    }

    public BigDecimal getOldDeposit() {
        return oldDeposit != null ? oldDeposit : BigDecimal.ZERO;
    }

    public void setOldDeposit(BigDecimal value) {
        this.oldDeposit = value;
    }

    public BigDecimal getNewDeposit() {
        return newDeposit != null ? newDeposit : BigDecimal.ZERO;
    }

    /**
     * Passing null makes getNewDeposit report zero again.
     */
    public void setNewDeposit(BigDecimal value) {
        this.newDeposit = value;
    }

    /**
     * Declared after the amounts but mapped like them; a missing name reads as an empty string
     * through getCashdroName.
     */
    @Element(required = false)
    private String cashdroName;
    /**
     * A primitive, so a missing XML element reads as false.
     */
    @Element(required = false)
    private boolean externalModule;

    public String getCashdroName() {
        return cashdroName == null ? "" : cashdroName;
    }

    public void setCashdroName(String value) {
        this.cashdroName = value;
    }

    public boolean isExternalModule() {
        return externalModule;
    }

    public void setExternalModule(boolean value) {
        this.externalModule = value;
    }
}
