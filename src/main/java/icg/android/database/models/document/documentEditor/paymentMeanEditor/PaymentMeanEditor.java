/*
 * Keeps the payment lines of the sale document held by the attached SaleEditor in step with its
 * net amount. It assigns, adds, splits, locks, unlocks and deletes lines, converts line
 * currencies, and turns overpayment into change, tip or spare amount. Payment mean definitions
 * come from DaoPaymentMean. Foreign amounts go through CurrencyChanger, whose default currency is
 * set to the document currency before conversions. Most edits end with the editor recalculating
 * and a sendPaymentMeanChanged event. calculateDocument pairs each recalculation with
 * checkPaymentMeanAmounts, so the lines are rebalanced after every recalculated change.
 */
package icg.android.database.models.document.documentEditor.paymentMeanEditor;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.ChangeEditor;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PaymentMeanList;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.inject.Inject;

/**
 * Besides its injected collaborators, an instance keeps per-sale state between calls:
 * startPaymentMean, originalPaymentMean and lineToDelete. It reads the document only through the
 * editor given to setDocumentEditor.
 */
public class PaymentMeanEditor {

    private final DaoPaymentMean daoPaymentMean;
    private final CurrencyChanger currencyChanger;
    private final IConfiguration configuration;
    /**
     * Set after construction through setDocumentEditor and must be set before any other method
     * runs. Every document read, exception report, user message and change event goes through it.
     */
    private SaleEditor documentEditor;
    /**
     * Id of the first payment mean given to a line by addDefaultPaymentMean or
     * editAmountFromModifyDocument. It is -1 until then and is only written while it is zero or
     * less, so later lines never overwrite it. clearTransactionIfNecessary compares it with
     * 1000000.
     */
    private int startPaymentMean = -1;
    private final GlobalAuditManager globalAuditManager;
    /**
     * Copy of the current line taken at the start of every setPaymentMean call, including calls
     * that then refuse the change. restorePaymentMean and resetPaymentMean copy it back.
     * addCustomPaymentMean and resetPaymentMean set it to null.
     */
    public DocumentPaymentMean originalPaymentMean;
    private final ServiceTypeManager serviceTypeManager;
    /**
     * Line chosen through markPaymentLineToDelete. This class only stores it and hands it back; it
     * never deletes it.
     */
    private DocumentPaymentMean lineToDelete;
    private final ChangeEditor changeEditor;

    /**
     * Built by injection. The document editor is not among the arguments and is attached later
     * through setDocumentEditor.
     */
    @Inject
    public PaymentMeanEditor(DaoPaymentMean daoPaymentMean, CurrencyChanger currencyChanger, IConfiguration configuration, GlobalAuditManager globalAuditManager, ServiceTypeManager serviceTypeManager, ChangeEditor changeEditor) {
        this.daoPaymentMean = daoPaymentMean;
        this.currencyChanger = currencyChanger;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
        this.serviceTypeManager = serviceTypeManager;
        this.changeEditor = changeEditor;
    }

    public void setDocumentEditor(SaleEditor documentEditor) {
        this.documentEditor = documentEditor;
    }

    private Document getDocument() {
        return this.documentEditor.getDocument();
    }

    /**
     * Every line edit in this class goes through the collection returned here.
     */
    public DocumentPaymentMeans getPaymentMeans() {
        return this.getDocument().getPaymentMeans();
    }

    /**
     * When the header currency has a zero exchange rate, the rate on the returned currency is set
     * to one before it is used. The divisions in changeCurrencyIfNecessary and the rate-based
     * conversions therefore never see a zero rate.
     */
    private Currency getDocumentCurrency() {
        Currency currency = getDocument().getHeader().getCurrency();
        if (currency.getExchangeRate().compareTo(BigDecimal.ZERO) == 0)
            currency.setExchangeRate(BigDecimal.ONE);

        return currency;
    }

    /**
     * A DAO exception is reported through the editor and becomes a null result, so callers test
     * for null before using the payment mean.
     */
    private PaymentMean getCashPaymentMean() {
        try {
            return this.daoPaymentMean.getCashPaymentMean();
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }

        return null;
    }

    /**
     * Same reporting and null fallback as the cash lookup. getDefaultPaymentMean then treats null
     * as unavailable.
     */
    private PaymentMean getCashDroPaymentMean() {
        try {
            return this.daoPaymentMean.getCashDroPaymentMean();
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }

        return null;
    }

    /**
     * Looks up id 1000002. A failure is reported and yields null, in which case
     * lockOnAccountPaymentMean adds no line.
     */
    private PaymentMean getOnAccountPaymentMean() {
        try {
            return this.daoPaymentMean.getPaymentMeanById(1000002);
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }

        return null;
    }

    /**
     * Unlike the lookups above, a DAO failure here is not reported. Cash is then treated as
     * visible.
     */
    private boolean isCashVisibleInShop() {
        try {
            return this.daoPaymentMean.isCashVisibleInShop();
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Failures are swallowed without any report. A null result makes checkPaymentMeanAmounts give
     * delivery and pickup sales the default payment mean instead of a credit one.
     */
    private PaymentMean getCreditPaymentMean() {
        try {
            return this.daoPaymentMean.getFirstCreditPaymentMean();
        } catch (Exception ex) {
            // sin forma de pago a crédito
        }

        return null;
    }

    /**
     * A null result, from a failure or a missing entry, makes assignLoyaltyCardPaymentMean return
     * null through addCustomPaymentMean.
     */
    private PaymentMean getLoyaltyCardPaymentMean() {
        try {
            return this.daoPaymentMean.getLoyaltyCardPaymentMean();
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }

        return null;
    }

    /**
     * Uses id 1000003, the same id that checkPaymentMeanAmounts, addCustomPaymentMean,
     * changeAmount and editAmountFromModifyDocument treat specially.
     */
    private PaymentMean getVoucherPaymentMean() {
        try {
            return this.daoPaymentMean.getPaymentMeanById(1000003);
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }

        return null;
    }

    /**
     * Generic lookup by id that most other methods use. It reports failures and returns null for
     * them.
     */
    private PaymentMean getPaymentMean(int paymentMeanId) {
        try {
            return this.daoPaymentMean.getPaymentMeanById(paymentMeanId);
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }

        return null;
    }

    /**
     * Switches the current line to the default payment mean and then refreshes its promotions
     * flag. It then strips change, spare and tip so the amount equals the net amount again, and
     * recalculates last. Recalculating last lets checkPaymentMeanAmounts see the cleaned lines.
     */
    public void setCurrentPaymentMeanToDefault() {
        setPaymentMean(getDefaultPaymentMean());
        updateCurrentPaymentMeanPromotionsRecalculated();
        clearChange_Spare_Tip();
        calculateDocument();
    }

    /**
     * Replaces all lines with one default line for the full net amount. A given initial amount
     * that differs goes to changeAmount without the omnichannel message check. A larger amount
     * becomes overpayment; a smaller one splits the rest onto a new default line. Example: net 20,
     * initial 25 gives a line of 20 plus overpayment of 5.
     */
    public void assignCashAsPaymentMean(BigDecimal initialChangeAmount) {
        if (this.getDocument() != null) {
            this.getPaymentMeans().clearAll();

            BigDecimal amount = getDocument().getHeader().getNetAmount();
            this.addDefaultPaymentMean(amount);
            if (initialChangeAmount != null && initialChangeAmount.compareTo(amount) != 0)
                this.changeAmount(initialChangeAmount, false);
        }
    }

    public DocumentPaymentMean assignCashDroPaymentMean() {
        return assignCashDroPaymentMean(true);
    }

    /**
     * The new line is added through addDefaultPaymentMean, so its payment mean is whatever
     * getDefaultPaymentMeanOrLastPaymentMeanNotLocked picks. The method then makes the first line
     * current and returns it, which need not be the added line. It returns null when there is no
     * document.
     */
    public DocumentPaymentMean assignCashDroPaymentMean(boolean checkIfExistOtherPayments) {
        if (this.getDocument() != null) {
            BigDecimal amount = getDocument().getHeader().getNetAmount();
            if (checkIfExistOtherPayments)
                this.getPaymentMeans().clearAll();
            else if (!this.getPaymentMeans().isEmpty()) {
                this.getPaymentMeans().remove(this.getPaymentMeans().size() - 1);
                amount = getDocument().getHeader().getNetAmount().subtract(getTotalPaymentMeansAmount());
            }

            this.addDefaultPaymentMean(amount);
            this.getPaymentMeans().changeCurrentPaymentMeanToFirst();

            return this.getPaymentMeans().getCurrentPaymentMean();
        }

        return null;
    }

    public DocumentPaymentMean assignPaymentGatewayPaymentMean(PaymentMean paymentMean) {
        return assignPaymentGatewayPaymentMean(paymentMean, true);
    }

    /**
     * Uses the same clearing rule as assignCashDroPaymentMean, but the new line gets the given
     * payment mean through addCustomPaymentMean. That line is returned, or null when
     * setPaymentMean rejects it or there is no document.
     */
    public DocumentPaymentMean assignPaymentGatewayPaymentMean(PaymentMean paymentMean, boolean checkIfExistOtherPayments) {
        if (this.getDocument() != null) {
            BigDecimal amount = getDocument().getHeader().getNetAmount();
            if (checkIfExistOtherPayments)
                this.getPaymentMeans().clearAll();
            else if (!this.getPaymentMeans().isEmpty()) {
                this.getPaymentMeans().remove(this.getPaymentMeans().size() - 1);
                amount = getDocument().getHeader().getNetAmount().subtract(getTotalPaymentMeansAmount());
            }

            return this.addCustomPaymentMean(amount, paymentMean);
        }

        return null;
    }

    public DocumentPaymentMean assignLoyaltyCardPaymentMean() {
        return assignLoyaltyCardPaymentMean(getDocument().getHeader().getNetAmount());
    }

    /**
     * Every line is cleared first, so this payment replaces any split. The result is null when the
     * document is missing, the lookup fails or setPaymentMean refuses the payment mean.
     */
    public DocumentPaymentMean assignLoyaltyCardPaymentMean(BigDecimal amount) {
        if (this.getDocument() != null) {
            this.getPaymentMeans().clearAll();

            return this.addCustomPaymentMean(amount, getLoyaltyCardPaymentMean());
        }

        return null;
    }

    public DocumentPaymentMean assignVoucherPaymentMean() {
        return assignVoucherPaymentMean(getDocument().getHeader().getNetAmount());
    }

    /**
     * Same replacement as the loyalty-card assignment, with the payment mean looked up by id
     * 1000003.
     */
    public DocumentPaymentMean assignVoucherPaymentMean(BigDecimal amount) {
        if (this.getDocument() != null) {
            this.getPaymentMeans().clearAll();

            return this.addCustomPaymentMean(amount, getVoucherPaymentMean());
        }

        return null;
    }

    public DocumentPaymentMean assignCustomPaymentMean(int paymentMeanId, BigDecimal amount) {
        return assignCustomPaymentMean(paymentMeanId, amount, true);
    }

    /**
     * Works like the gateway assignment, with one exception. When the last line is locked, nothing
     * is cleared or removed, and the new line is added beside the locked ones.
     */
    public DocumentPaymentMean assignCustomPaymentMean(int paymentMeanId, BigDecimal amount, boolean checkIfExistOtherPayments) {
        if (this.getDocument() != null) {

            // The else belongs to the inner if: the last line is removed only when
            // checkIfExistOtherPayments is false and the list is not empty.
            if (!this.getPaymentMeans().isLastPaymentMeanLocked())
                if (checkIfExistOtherPayments)
                    this.getPaymentMeans().clearAll();
                else if (!this.getPaymentMeans().isEmpty())
                    this.getPaymentMeans().remove(this.getPaymentMeans().size() - 1);

            // An unknown id returns null after the clearing above has already happened, so the
            // document can be left without the removed lines.
            PaymentMean paymentMean = getPaymentMean(paymentMeanId);
            if (paymentMean != null)
                return this.addCustomPaymentMean(amount, paymentMean);
        }

        return null;
    }

    /**
     * Reconciles the lines with the header net amount. It runs after each calculateDocument, so
     * changes to the lines here reach the next recalculation.
     */
    public void checkPaymentMeanAmounts() {

        // Documents flagged as needing no payment means are not reconciled at all.
        if (this.getDocument() == null || this.getDocument().isNoPaymentMeanDoc())
            return;

        // The header's fixed payment mean is ensured first, so its locked line is part of the
        // total read below.
        if (getDocument().getHeader().fixedPaymentMeanId > 0)
            checkFixedPaymentMean(getDocument().getHeader().fixedPaymentMeanId, getDocument().getHeader().fixedPaymentMeanAmount);

        BigDecimal amount = getDocument().getHeader().getNetAmount();

        BigDecimal totalAmount = getTotalPaymentMeansAmount();

        // This branch covers mixed currencies, totals that already match and room charges, and
        // here amounts are never stretched. Only the empty-list cleanup, the current-line repair
        // and the locked-line top-up below apply.
        if (arePaymentMeansWithDifferentCurrencies() || amount.compareTo(totalAmount) == 0 || getDocument().getHeader().isRoomCharge) {
            // A zero net amount or a room charge with no lines left deletes the stored payment
            // means of this document through the DAO, after an audit entry.
            if (amount.compareTo(BigDecimal.ZERO) == 0 || getDocument().getHeader().isRoomCharge)
                if (getPaymentMeans().isEmpty()) {
                    globalAuditManager.audit("TOTAL - DELETE PAYMENT MEANS", "Deleting payment means. Total is Zero", getDocument());
                    this.daoPaymentMean.removePaymentMeans(getDocument().getHeader().getDocumentId());
                    return;
                }

            // With no current line, the last line is made current and nothing else changes.
            if (getCurrentPaymentMean() == null) {
                this.getPaymentMeans().changeCurrentPaymentMeanToLast();
                return;
            }
            if ((getCurrentPaymentMean().paymentMeanId == 1000003 || getCurrentPaymentMean().paymentMeanId == 1000001)
                    && getCurrentPaymentMean().isLocked) {
                BigDecimal difference = amount.subtract(totalAmount);
                if (difference.doubleValue() > 0)
                    addDefaultPaymentMean(difference);
            }
        } else {
            // From here the totals differ in the document currency. With a single line, an
            // unlocked line is stretched to the net amount, and a locked or missing one gets a new
            // default line for the gap.
            if (getPaymentMeans().getPaymentMeansCount() == 1) {
                DocumentPaymentMean currentPaymentMean = getPaymentMeans().getCurrentPaymentMean();

                // Example: net 50, one locked line of 30 calls addDefaultPaymentMean(20). A
                // negative difference gives a line with a negative amount.
                if (currentPaymentMean == null || currentPaymentMean.isLocked) {
                    BigDecimal difference = amount.subtract(totalAmount);

                    addDefaultPaymentMean(difference);
                } else {
                    clearChange_Spare_Tip(); //quito change y tip

                    // The line first takes the net amount in the document currency. When its own
                    // currency differs, that value is converted and rounded half-up to the line
                    // currency's decimals, so net and amount stay in the line's currency.
                    currentPaymentMean.setAmount(amount);
                    currentPaymentMean.setNetAmount(amount);

                    if (currentPaymentMean.currencyId != getDocumentCurrency().currencyId) {
                        this.currencyChanger.setDefaultCurrency(getDocumentCurrency());
                        BigDecimal netAmount = this.currencyChanger.getAmountWithOtherCurrency(currentPaymentMean.getNetAmount(), getDocumentCurrency().currencyId, currentPaymentMean.currencyId);
                        netAmount = netAmount.setScale(currentPaymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP);

                        currentPaymentMean.setAmount(netAmount);
                        currentPaymentMean.setNetAmount(netAmount);
                    }

                    currentPaymentMean.setModified(true);
                    // The net amount changed, so the automatic tip is refreshed.
                    // updateAutoTipIfApplicable only acts when this line is the first one.
                    updateAutoTipIfApplicable(getCurrentPaymentMean());
                }
            } else {
                // Several lines: the gap between the net amount and the total of the lines is
                // measured in the document currency.
                BigDecimal difference = amount.subtract(totalAmount);

                // When the current line is missing or locked, the gap goes to a new line. Delivery
                // and pickup sales with no lines yet use the first credit payment mean when one
                // exists; every other case uses the default payment mean.
                if (getCurrentPaymentMean() == null || getCurrentPaymentMean().isLocked) {
                    if (serviceTypeManager.isDelivery(this.getDocument().getHeader().serviceTypeId) && getDocument().getPaymentMeans().isEmpty()) {
                        PaymentMean paymentMean = getCreditPaymentMean();
                        if (paymentMean != null)
                            addCustomPaymentMean(difference, paymentMean);
                        else
                            addDefaultPaymentMean(difference);
                    } else if (serviceTypeManager.isPickup(this.getDocument().getHeader().serviceTypeId) && getDocument().getPaymentMeans().isEmpty()) {
                        PaymentMean paymentMean = getCreditPaymentMean();
                        if (paymentMean != null)
                            addCustomPaymentMean(difference, paymentMean);
                        else
                            addDefaultPaymentMean(difference);
                    } else
                        addDefaultPaymentMean(difference);
                } else {
                    // An unlocked current line absorbs the gap. Its change is cleared, or its
                    // spare when there is no change. Its tip is cleared when the line supports
                    // none or the lines total zero.
                    if (this.getPaymentMeans().existsChange())
                        this.getPaymentMeans().clearChange();
                    else if (this.getPaymentMeans().existsSpareAmount())
                        this.getPaymentMeans().clearSpareAmount();

                    if (!this.getCurrentPaymentMean().isTipSupported() || totalAmount.compareTo(BigDecimal.ZERO) == 0)
                        this.getPaymentMeans().clearTip();

                    if (getCurrentPaymentMean().currencyId != getDocumentCurrency().currencyId) {
                        this.currencyChanger.setDefaultCurrency(getDocumentCurrency());
                        difference = this.currencyChanger.getAmountWithOtherCurrency(difference, getDocumentCurrency().currencyId, getCurrentPaymentMean().currencyId);
                        difference = difference.setScale(getCurrentPaymentMean().getCurrency().decimalCount, RoundingMode.HALF_UP);
                    }
                    getCurrentPaymentMean().setNetAmount(getCurrentPaymentMean().getNetAmount().add(difference));
                    getCurrentPaymentMean().setAmount(getCurrentPaymentMean().getNetAmount());

                    getCurrentPaymentMean().setModified(true);
                }
                updateAutoTipIfApplicable(getCurrentPaymentMean());
            }
        }
    }

    /**
     * Looks for a type 0 line that is locked, has the fixed id and exactly the fixed net amount.
     * compareTo ignores scale, so 10.0 matches 10.00. Once such a line exists, later calls find it
     * and add nothing.
     */
    public void checkFixedPaymentMean(int fixedPaymentMeanId, BigDecimal fixedAmount) {
        boolean found = false;
        for (DocumentPaymentMean dpm : this.getPaymentMeans())
            if (dpm.type == 0) {
                if (dpm.paymentMeanId == fixedPaymentMeanId && dpm.getNetAmount().compareTo(fixedAmount) == 0 && dpm.isLocked)
                    found = true;
            }

        // When none is found, a locked line for the fixed id and amount is appended in the
        // document currency with rate 1; other lines are not removed. The event reports the
        // current line, not the appended one.
        if (!found) {
            PaymentMean paymentMean = getPaymentMean(fixedPaymentMeanId);
            if (paymentMean != null) {
                DocumentPaymentMean documentPaymentMean = this.getPaymentMeans().addNewLine(0);
                documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
                documentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
                documentPaymentMean.setPaymentMeanName(paymentMean.getName());
                documentPaymentMean.setCurrency(getDocumentCurrency());
                documentPaymentMean.exchangeRate = 1;
                documentPaymentMean.setNetAmount(fixedAmount);
                documentPaymentMean.setAmount(fixedAmount);
                documentPaymentMean.isLocked = true;
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
            }
        }
    }

    /**
     * Appends a line and makes it current, filling it only when the id is known. An unknown id
     * leaves the line as addNewLine created it. Nothing here recalculates or sends an event.
     */
    public DocumentPaymentMean addPaymentMean(int paymentMeanId, BigDecimal amount) {
        DocumentPaymentMean paymentMean = this.getPaymentMeans().addNewLine(0);

                PaymentMean pm = getPaymentMean(paymentMeanId);
                if (pm != null) {
                    paymentMean.paymentMeanId = pm.paymentMeanId;
                    paymentMean.isCreditPaymentMean = pm.isCredit;
                    paymentMean.setPaymentMeanName(pm.getName());
                    paymentMean.setCurrency(getDocumentCurrency());
                    paymentMean.exchangeRate = 1;
                    paymentMean.isOverPaymentSupported = pm.supportOverPayment;
                    paymentMean.setNetAmount(amount);
                    paymentMean.setAmount(amount);
                }


        changeCurrentPaymentMean(paymentMean);
        return paymentMean;
    }

    /**
     * The tip base is the net amount, minus taxes when calculateBeforeTaxes is set, minus the
     * document's charges and discounts total. The percentage is applied in double arithmetic and
     * rounded half-up to 2 decimals, whatever the currency's decimal count. Example: net 121,
     * taxes 21, before taxes, no charges, 10% gives 100 * 10 / 100 = 10.00. The tip is zero when
     * tips or auto tip are off.
     */
    private BigDecimal getAutoTipValue(){
        if(configuration.getPosTypeConfiguration().useTip && configuration.getPosTypeConfiguration().applyAutoTip) {
            double autoTipValue = this.configuration.getPosTypeConfiguration().tipPercentage;

            double amount;
            if (this.configuration.getPosTypeConfiguration().calculateBeforeTaxes)
                amount = this.getDocument().getHeader().getNetAmount().subtract(getDocument().getHeader().getTaxesAmount()).doubleValue();
            else
                amount = this.getDocument().getHeader().getNetAmount().doubleValue();

            amount = amount - this.getDocument().getTotalChargesDiscountsAmount().doubleValue();

            double autoTip = amount * autoTipValue / 100;
            return new BigDecimal(autoTip).setScale(2, RoundingMode.HALF_UP);
        }else{
            return BigDecimal.ZERO;
        }
    }

    /**
     * Applies the auto tip only when the line is first in the list, accepts overpayment, and tips
     * and auto tip are on.
     */
    private void updateAutoTipIfApplicable(DocumentPaymentMean paymentMean){
        if(paymentMean!= null && configuration.getPosTypeConfiguration().useTip && configuration.getPosTypeConfiguration().applyAutoTip && paymentMean.isOverPaymentSupported){
            if(getPaymentMeans().indexOf(paymentMean) == 0){
                // changeTip acts on the current line, so the editing flag is moved onto the target
                // line for the call and then moved back to the line that had it.
                DocumentPaymentMean originalCurrentPaymentMean = getCurrentPaymentMean();
                originalCurrentPaymentMean.isEditing = false;

                paymentMean.isEditing = true;
                changeTip(getAutoTipValue());
                paymentMean.isEditing = false;
                originalCurrentPaymentMean.isEditing = true;
            }
        }
    }

    /**
     * Closed documents are left untouched. The transaction id is cleared first, while a sole line
     * can still be checked, and then every unlocked line is removed.
     */
    public void cancelPaymentMeans() {
        if (this.getDocument() == null || this.getDocument().getHeader().isClosed)
            return;

        this.clearTransactionIfNecessary();

        this.getPaymentMeans().deleteNotLockedPaymentMeans();
    }

    /**
     * Acts only on a sole line. Its transaction id is dropped when the first payment mean added in
     * this session was 1000000 and the line now has another id. Example: startPaymentMean 1000000,
     * sole line switched to another id with a transaction id set: that id becomes null. With two
     * or more lines nothing happens.
     */
    public void clearTransactionIfNecessary() {
        if (this.getPaymentMeans().size() == 1) {
            DocumentPaymentMean documentPaymentMean = this.getPaymentMeans().get(0);

            if (documentPaymentMean.transactionId != null && this.startPaymentMean == 1000000 &&
                    documentPaymentMean.paymentMeanId != 1000000)
                documentPaymentMean.transactionId = null;
        }
    }

    /**
     * Counts every line of any type. arePaymentMeansWithDifferentCurrencies does the same check
     * but looks only at type 0 and type 4 lines.
     */
    public boolean hasDifferentcurrencies() {
        int currencyId = getDocumentCurrency().currencyId;

        for (DocumentPaymentMean dpm : getPaymentMeans()) {
            if (dpm.currencyId != currencyId)
                return true;
        }

        return false;
    }

    /**
     * Totalizamos el monto de todas las formas de pago (en los cambios, se resta).
     */
    public BigDecimal getTotalPaymentMeansAmountNotRounded() {
        // Same sum as getTotalPaymentMeansAmount, except that foreign payment lines are converted
        // from netAmountNotRounded. Rounding of those lines therefore does not enter the total,
        // which is still rounded half-up to the document decimals.
        this.currencyChanger.setDefaultCurrency(getDocumentCurrency());
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentPaymentMean dpm : getPaymentMeans()) {
            if (dpm.type == 0 || dpm.type == 4) {
                if (dpm.currencyId == getDocumentCurrency().currencyId)
                    total = total.add(dpm.getNetAmount());
                else {
                    total = total.add(this.currencyChanger.getAmountWithOtherCurrency(dpm.netAmountNotRounded, dpm.currencyId, getDocumentCurrency().currencyId));
                }
            } else if (dpm.type == 1) {
                if (dpm.getNetAmount().compareTo(BigDecimal.ZERO) != 0) { //Los cambios solo se lo ponemos si vienen con monto pues no todos tienen
                    if (dpm.currencyId == getDocumentCurrency().currencyId) {
                        total = total.subtract(dpm.getNetAmount());
                    } else {
                        total = total.subtract(this.currencyChanger.getAmountWithOtherCurrency(dpm.getAmount(), dpm.currencyId, getDocumentCurrency().currencyId));
                    }
                }
            }
        }

        return total.setScale(getDocumentCurrency().decimalCount, RoundingMode.HALF_UP);
    }

    public BigDecimal getTotalPaymentMeansAmount() {
        this.currencyChanger.setDefaultCurrency(getDocumentCurrency());
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentPaymentMean dpm : getPaymentMeans()) {
            if (dpm.type == 0 || dpm.type == 4) {
                if (dpm.currencyId == getDocumentCurrency().currencyId)
                    total = total.add(dpm.getNetAmount());
                else
                    total = total.add(this.currencyChanger.getAmountWithOtherCurrency(dpm.getNetAmount(), dpm.currencyId, getDocumentCurrency().currencyId));
            } else if (dpm.type == 1) {
                if (dpm.getNetAmount().compareTo(BigDecimal.ZERO) != 0) { //Los cambios solo se lo ponemos si vienen con monto pues no todos tienen
                    if (dpm.currencyId == getDocumentCurrency().currencyId) {
                        total = total.subtract(dpm.getNetAmount());
                    } else {
                        total = total.subtract(this.currencyChanger.getAmountWithOtherCurrency(dpm.getAmount(), dpm.currencyId, getDocumentCurrency().currencyId));
                    }
                }
            }
        }

        return total.setScale(getDocumentCurrency().decimalCount, RoundingMode.HALF_UP);
    }

    /**
     * Adds the tip of every line regardless of type, converting foreign tips to the document
     * currency before rounding the sum.
     */
    public BigDecimal getTotalTipsAmount() {
        this.currencyChanger.setDefaultCurrency(getDocumentCurrency());
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentPaymentMean dpm : getPaymentMeans()) {
            if(dpm.currencyId == getDocumentCurrency().currencyId){
                total = total.add(dpm.getTipAmount());
            }else{
                total = total.add(this.currencyChanger.getAmountWithOtherCurrency(dpm.getTipAmount(), dpm.currencyId, getDocumentCurrency().currencyId));
            }
        }

        return total.setScale(getDocumentCurrency().decimalCount, RoundingMode.HALF_UP);
    }

    /**
     * Only type 0 and type 4 lines count, so a change line in a foreign currency does not make
     * this true.
     */
    private boolean arePaymentMeansWithDifferentCurrencies() {
        for (DocumentPaymentMean dpm : getPaymentMeans()) {
            if (dpm.type == 0 || dpm.type == 4) {
                if (dpm.currencyId != getDocumentCurrency().currencyId)
                    return true;
            }
        }

        return false;
    }

    /**
     * The payment mean is the default one, or the last unlocked line's payment mean when only the
     * placeholder default exists.
     */
    public void addDefaultPaymentMean(BigDecimal amount) {
        addDefaultPaymentMean(amount, getDefaultPaymentMeanOrLastPaymentMeanNotLocked());
    }

    /**
     * The line is added and made current before setPaymentMean, because setPaymentMean edits the
     * current line. The exact amount goes into netAmountNotRounded, and the net amount is rounded
     * half-up to the document decimals. Example: 10.005 with two decimals gives a net of 10.01. A
     * null payment mean adds no line but still recalculates.
     */
    private void addDefaultPaymentMean(BigDecimal amount, PaymentMean paymentMean) {
        if (paymentMean != null) {
            DocumentPaymentMean documentPaymentMean = this.getPaymentMeans().addNewLine(0);

            this.changeCurrentPaymentMean(documentPaymentMean);

            this.setPaymentMean(paymentMean);

            documentPaymentMean.setCurrency(getDocumentCurrency());
            documentPaymentMean.exchangeRate = getDocumentCurrency().getExchangeRate().doubleValue();
            documentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
            documentPaymentMean.netAmountNotRounded = amount;
            documentPaymentMean.setNetAmount(amount.setScale(getDocumentCurrency().decimalCount, RoundingMode.HALF_UP));

            //mandamos a recalcular los impuestos y descuentos para guardar el monto actualizado en la forma de pago
            calculateDocument();
            // The amount is set only after the recalculation, so it includes whatever tip the line
            // carries by then.
            documentPaymentMean.setAmount(documentPaymentMean.getNetAmount().add(documentPaymentMean.getTipAmount()));

            // Records the first payment mean added, which clearTransactionIfNecessary checks
            // later.
            if (startPaymentMean <= 0)
                startPaymentMean = paymentMean.paymentMeanId;
        } else
            calculateDocument();
    }

    /**
     * Appends a locked line for payment mean 1000002 with the given amount as both net and amount,
     * in the document currency at rate 1. It neither makes the line current nor recalculates nor
     * sends an event.
     */
    public void lockOnAccountPaymentMean(BigDecimal amount) {
        PaymentMean paymentMean = getOnAccountPaymentMean();
        if (paymentMean != null) {
            DocumentPaymentMean documentPaymentMean = this.getPaymentMeans().addNewLine(0);
            documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
            documentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
            documentPaymentMean.setPaymentMeanName(paymentMean.getName());
            documentPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
            documentPaymentMean.overPaymentType = paymentMean.overPaymentType;
            documentPaymentMean.setCurrency(getDocumentCurrency());
            documentPaymentMean.exchangeRate = 1;
            documentPaymentMean.setNetAmount(amount);
            documentPaymentMean.setAmount(amount);
            documentPaymentMean.isLocked = true;
        }
    }

    /**
     * The line becomes current and gets its net amount before setPaymentMean, so the
     * minimum-amount check there sees the amount. When setPaymentMean refuses, the line stays in
     * the list with a zero net amount, the saved snapshot is dropped and null is returned.
     */
    private DocumentPaymentMean addCustomPaymentMean(BigDecimal amount, PaymentMean paymentMean) {
        DocumentPaymentMean documentPaymentMean = this.getPaymentMeans().addNewLine(0);

        this.changeCurrentPaymentMean(documentPaymentMean);

        documentPaymentMean.setNetAmount(amount);

        if (!setPaymentMean(paymentMean)){
            documentPaymentMean.setNetAmount(BigDecimal.ZERO);
            originalPaymentMean = null;
            return null;
        }

        documentPaymentMean.setCurrency(getDocumentCurrency());
        documentPaymentMean.exchangeRate = 1;
        documentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
        // The line is locked when it is the header's fixed payment mean. Under a self-checkout or
        // kiosk license, ids 1000001 and 1000003 are locked as well.
        documentPaymentMean.isLocked = paymentMean.paymentMeanId == getDocument().getHeader().fixedPaymentMeanId;

        if(!documentPaymentMean.isLocked)
            if (configuration.isSelfCheckoutLicense() || configuration.isRKioskLicense())
                documentPaymentMean.isLocked = (paymentMean.paymentMeanId == 1000001) || paymentMean.paymentMeanId == 1000003;

        // The amount includes any tip already on the line. The recalculation below is skipped when
        // the document total is zero.
        documentPaymentMean.setAmount(amount.add(documentPaymentMean.getTipAmount()));

        if (getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
            calculateDocument();
        }

        return documentPaymentMean;
    }

    /**
     * With CashDro active, the CashDro payment mean is tried first and cash is the fallback;
     * otherwise only cash is tried. Cash needs to be neither hidden by the POS type nor invisible
     * in the shop. Any candidate must also pass isAvailablePaymentMean.
     */
    public PaymentMean getDefaultPaymentMean() {
        PaymentMean paymentMean = null;

        if(configuration.getCashdroConfiguration().isActive()){
            paymentMean = getAvailableDefaultPaymentMean(this.getCashDroPaymentMean());
            if(paymentMean == null && !configuration.getPosTypeConfiguration().hideCash && this.isCashVisibleInShop())
                paymentMean = getAvailableDefaultPaymentMean(this.getCashPaymentMean());
        }else if(!configuration.getPosTypeConfiguration().hideCash && this.isCashVisibleInShop())
            paymentMean = getAvailableDefaultPaymentMean(this.getCashPaymentMean());

        // When nothing qualifies, a placeholder with id -1 and name "---" is returned, so this
        // method never returns null.
        if(paymentMean == null){
            paymentMean = new PaymentMean();
            paymentMean.paymentMeanId = -1;
            paymentMean.setName("---");
        }

        return paymentMean;
    }

    private PaymentMean getAvailableDefaultPaymentMean(PaymentMean paymentMean) {
        if (paymentMean != null && this.isAvailablePaymentMean(paymentMean.paymentMeanId))
            return paymentMean;

        return null;
    }

    /**
     * A payment mean is available when it is in the visible list. When the POS type has its own
     * list, the visible list is first merged with it. Each call makes two DAO queries. Failures
     * are reported and count as unavailable.
     */
    private boolean isAvailablePaymentMean(int id) {
        try {
            List<PaymentMean> availablePaymentMeanList = this.daoPaymentMean.getVisiblePaymentMeanList();

            List<PosTypePaymentMean> posTypePaymentMeanList = this.daoPaymentMean.getPaymentMeansByPosType(configuration.getPosType().id);
            if (posTypePaymentMeanList != null && !posTypePaymentMeanList.isEmpty()) {
                availablePaymentMeanList = new PaymentMeanList(availablePaymentMeanList).mergePaymentMeans(posTypePaymentMeanList);
            }

            for (PaymentMean paymentMean : availablePaymentMeanList)
                if (paymentMean.paymentMeanId == id)
                    return true;
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }

        return false;
    }

    /**
     * When the default is the -1 placeholder and the last line is not locked, the last line's
     * payment mean is reused. If that id is unknown, the result falls back to a fresh placeholder.
     */
    private PaymentMean getDefaultPaymentMeanOrLastPaymentMeanNotLocked() {
        PaymentMean paymentMeanToReturn = getDefaultPaymentMean();

        if ((paymentMeanToReturn == null || paymentMeanToReturn.paymentMeanId == -1) && !getPaymentMeans().isLastPaymentMeanLocked()) {
            DocumentPaymentMean paymentMean = this.getPaymentMeans().getLastLine();
            if (paymentMean != null)
                paymentMeanToReturn = getPaymentMean(paymentMean.paymentMeanId);
        }

        if(paymentMeanToReturn == null){
            paymentMeanToReturn = new PaymentMean();
            paymentMeanToReturn.paymentMeanId = -1;
            paymentMeanToReturn.setName("---");
        }

        return paymentMeanToReturn;
    }

    /**
     * Moves the current line to another currency and always ends by sending a modification event.
     * That includes locked lines and a currency equal to the current one, which change nothing.
     */
    public void changeCurrency(Currency currency) {
        DocumentPaymentMean paymentMean = getCurrentPaymentMean();
        int previousCurrencyId = paymentMean.currencyId;

        if (currency.currencyId == getDocumentCurrency().currencyId && this.getPaymentMeans().getPaymentMeansCount() == 1 && !this.getPaymentMeans().existsTip() && !this.getPaymentMeans().existsChange()) { //cuando el currency es igual a la moneda
            //del documento y solo tiene una forma de pago, le setamos el importe del documento para no tener problemas de redondeos
            BigDecimal docAmount = getDocument().getHeader().getNetAmount();
            // The header net amount is used exactly, so a single line in the document currency
            // carries no conversion rounding.
            paymentMean.setAmount(docAmount);
            paymentMean.setNetAmount(docAmount);
            paymentMean.netAmountNotRounded = docAmount;
            paymentMean.currencyId = currency.currencyId;
            paymentMean.setCurrency(currency);
            paymentMean.exchangeRate = currency.getExchangeRate().doubleValue();
            paymentMean.setModified(true);
        } else if (!paymentMean.isLocked) {
            if (previousCurrencyId != currency.currencyId) {
                paymentMean.currencyId = currency.currencyId;
                paymentMean.setCurrency(currency);
                this.currencyChanger.setDefaultCurrency(getDocumentCurrency());
                // The exchange rate is taken relative to the document currency, which is set as
                // the converter's default just before.
                paymentMean.exchangeRate = this.currencyChanger.getExchangeRate(currency);

                BigDecimal tip = BigDecimal.ZERO;
                BigDecimal docAmount;

                // A single line that returns to the document currency takes the header net amount.
                // In any other case the unrounded amount is converted from the previous currency
                // and then rounded to the new currency's decimals. Conversions thus chain from the
                // unrounded value, not from the rounded net.
                if (currency.currencyId == getDocumentCurrency().currencyId && this.getPaymentMeans().getPaymentMeansCount() == 1) {
                    docAmount = getDocument().getHeader().getNetAmount();
                    paymentMean.netAmountNotRounded = docAmount;
                } else {
                    // A line that has never had an unrounded amount starts from its rounded net
                    // amount.
                    if (paymentMean.netAmountNotRounded == null)
                        paymentMean.netAmountNotRounded = paymentMean.getNetAmount();

                    paymentMean.netAmountNotRounded = this.currencyChanger.getAmountWithOtherCurrency(paymentMean.netAmountNotRounded, previousCurrencyId, currency.currencyId);
                    docAmount = paymentMean.netAmountNotRounded.setScale(currency.decimalCount, RoundingMode.HALF_UP);
                }

                paymentMean.setNetAmount(docAmount);
                paymentMean.setModified(true);

                // The tip is converted with the same pair of currencies, rounded, and reassigned
                // to this line.
                if (this.getPaymentMeans().existsTip()) {
                    BigDecimal tipAmount = this.getPaymentMeans().getTipAmount();
                    tip = this.currencyChanger.getAmountWithOtherCurrency(tipAmount, previousCurrencyId, currency.currencyId);
                    tip = tip.setScale(currency.decimalCount, RoundingMode.HALF_UP);
                    this.getPaymentMeans().setTipAmount(tip, paymentMean);
                }

                if (!this.getPaymentMeans().existsChange()) //si existe cambio seria error volver a agregar el amount pues este es un pago aumentado negativamente
                    paymentMean.setAmount(docAmount.add(tip));
                else {
                    // With a change line present, the whole tendered amount is converted instead
                    // of being rebuilt from net plus tip.
                    BigDecimal amount = this.currencyChanger.getAmountWithOtherCurrency(paymentMean.getAmount(), previousCurrencyId, currency.currencyId);
                    amount = amount.setScale(currency.decimalCount, RoundingMode.HALF_UP);
                    paymentMean.setAmount(amount);
                }
            }
        }

        this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, paymentMean);
    }

    public void changeCurrencyOfChange(Currency currency) {
        // Changing the currency of the change line is done by ChangeEditor on the current
        // document.
        changeEditor.changeCurrency(currency, getDocument());
    }

    public void changeCurrentPaymentMean(DocumentPaymentMean paymentMeanToChange) {
        this.getPaymentMeans().changeCurrentPaymentMean(paymentMeanToChange);
    }

    public DocumentPaymentMean getCurrentPaymentMean() {
        return this.getPaymentMeans().getCurrentPaymentMean();
    }

    /**
     * A lookup failure or an unknown id counts as not credit.
     */
    public boolean isCreditPaymentMean(int paymentMeanId) {
        try {
            PaymentMean paymentMean = this.daoPaymentMean.getPaymentMeanById(paymentMeanId);
            if (paymentMean != null && paymentMean.isCredit)
                return true;
        } catch (Exception ex) {
            //No se pudo verificar el tipo de forma de pago. No hacemos nada
        }

        return false;
    }

    /**
     * An unknown id is ignored, and DAO failures are reported through the editor.
     */
    public void setPaymentMean(int paymentMeanId) {
        try {
            PaymentMean paymentMean = this.daoPaymentMean.getPaymentMeanById(paymentMeanId);

            if (paymentMean != null)
                this.setPaymentMean(paymentMean);
        } catch (Exception ex) {
            this.documentEditor.sendException(ex);
        }
    }

    /**
     * Locked lines are never changed. The default payment mean's identity, overpayment and
     * charge/discount settings are copied onto the line. The line is converted to the document
     * currency when needed, the document is recalculated and the auto tip refreshed.
     */
    public void setPaymentMeanToDefault(DocumentPaymentMean paymentMean) {
        if (paymentMean.isLocked)
            return;

        PaymentMean defaultPaymentMean = this.getDefaultPaymentMean();

        if (defaultPaymentMean != null) {
            paymentMean.paymentMeanId = defaultPaymentMean.paymentMeanId;
            paymentMean.isCreditPaymentMean = defaultPaymentMean.isCredit;
            paymentMean.setPaymentMeanName(defaultPaymentMean.getName());
            paymentMean.isOverPaymentSupported = defaultPaymentMean.supportOverPayment;
            paymentMean.overPaymentType = defaultPaymentMean.overPaymentType;
            paymentMean.paymentMeanChargeDiscountType = defaultPaymentMean.typeOfChargeDiscount;
            paymentMean.paymentMeanChargeDiscountValue = defaultPaymentMean.chargeOrDiscountValue;
            paymentMean.paymentMeanChargeDiscountTaxId = defaultPaymentMean.chargeDiscountTaxId;
            paymentMean.arePromotionsRecalculated = defaultPaymentMean.mustRecalculatePromotions;

            changeCurrencyIfNecessary(defaultPaymentMean, paymentMean);
            paymentMean.setModified(true);
            calculateDocument();
            this.updateAutoTipIfApplicable(getCurrentPaymentMean());
        } else {
            if (!configuration.getPosTypeConfiguration().hideCash)
                paymentMean = getCurrentPaymentMean();

            deletePaymentMean(paymentMean);
        }
    }

    /**
     * Stores the CashDro device and operation id on the current line, with the operation id as its
     * decimal string. Nothing happens without a current line.
     */
    public void saveOperationIdInCurrentPaymentMean(int cashdroId, long operationId){
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        if (currentPaymentMean != null) {
            currentPaymentMean.cashdroId = cashdroId;
            currentPaymentMean.transactionId = String.valueOf(operationId);
            currentPaymentMean.setModified(true);
        }
    }

    /**
     * Copies identity and overpayment settings onto the current line. It skips the customer,
     * credit, minimum-amount and currency handling of setPaymentMean and does not recalculate. A
     * current line must exist.
     */
    public void setPaymentMeanWithoutChecks(PaymentMean paymentMean){
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        currentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
        currentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
        currentPaymentMean.setPaymentMeanName(paymentMean.getName());
        currentPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
        currentPaymentMean.overPaymentType = paymentMean.overPaymentType;
        currentPaymentMean.setModified(true);
    }

    /**
     * Full switch: charge/discount settings are copied and the auto tip may be refreshed.
     */
    public boolean setPaymentMean(PaymentMean paymentMean) {
        return setPaymentMean(paymentMean, true , true);
    }

    /**
     * Copies the snapshot taken by the last setPaymentMean back over the current line. Unlike
     * resetPaymentMean, the snapshot is kept for later use.
     */
    public void restorePaymentMean() {
        if (originalPaymentMean != null) {
            getCurrentPaymentMean().assign(originalPaymentMean, false);
        }
    }
    /**
     * Skips the auto-tip refresh, so an existing tip, spare or change is moved by the
     * overpayment-type rules instead of being replaced.
     */
    public boolean setPaymentMeanKeepingTip(PaymentMean paymentMean) {
        return setPaymentMean(paymentMean, true , false);
    }
    /**
     * Lets the caller keep the line's current charge or discount instead of the new payment
     * mean's.
     */
    public boolean setPaymentMean(PaymentMean paymentMean, boolean copyDiscountCahargue) {
        return setPaymentMean(paymentMean, copyDiscountCahargue , true);
    }

    /**
     * Switches the current line to another payment mean. Returns false without touching the line
     * when the payment mean or current line is missing, the id is unchanged or the line is locked.
     * Returns false after a message for a credit payment mean on a negative total, a required but
     * missing customer, or a net amount below the minimum. The document type, CashDro id, currency
     * and card fields may already be set when those later checks fail.
     */
    public boolean setPaymentMean(PaymentMean paymentMean, boolean copyDiscountCahargue, boolean allowUpdateAutoTip) {
        //Guardamos una copia de la forma de pago anterior para resetearla de ser necesario
        originalPaymentMean = new DocumentPaymentMean(getCurrentPaymentMean());

        // The snapshot above is taken before this guard, so even a refused call replaces
        // originalPaymentMean.
        DocumentPaymentMean documentPaymentMean = getCurrentPaymentMean();
        if (paymentMean == null || documentPaymentMean == null || documentPaymentMean.paymentMeanId == paymentMean.paymentMeanId || documentPaymentMean.isLocked)
            return false;

        int oldPaymentMeanId = documentPaymentMean.paymentMeanId;

        // A credit payment mean sets the document type to 2 unless the shop allows pending
        // payments on tickets.
        if (paymentMean.isCredit && !this.configuration.getShopConfiguration().ticketAllowsPendingPayments)
            getDocument().getHeader().documentTypeId = 2;

        // Any payment mean other than 1000000 drops the CashDro device id from the line.
        if (paymentMean.paymentMeanId != 1000000)
            documentPaymentMean.cashdroId = 0;

        // A switch to 1000000 or to a credit payment mean first brings the line back to the
        // document currency.
        changeCurrencyIfNecessary(paymentMean, documentPaymentMean);

        // For 1000001 the header's loyalty card is copied onto the line, and the customer check
        // below does not apply to it.
        if (paymentMean.paymentMeanId == 1000001){
            if (getDocument().getHeader().cardId != null){
                documentPaymentMean.cardId = getDocument().getHeader().cardId;
                documentPaymentMean.setCardNum(getDocument().getHeader().loyaltyCardNumber);
            }
        }

        if (paymentMean.isCredit && getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0) {
            this.documentEditor.sendMessage(103, MsgCloud.getMessage("CantUseThisPaymentMeanWithNegativeAmounts"));
            return false;
        }

        if (paymentMean.paymentMeanId != 1000001)
            if (paymentMean.isCustomerRequired && !configuration.isKioskLayout() && (getDocument().getHeader().customerId == null || getDocument().getHeader().customerId <= 0)) {
                this.documentEditor.sendMessage(100, MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
                return false;
            }

        // A minimum of zero means no minimum. Example: minimum 5.00 and net 4.00 sends a message
        // and returns false; a net of 5.00 passes.
        if (paymentMean.getMinAmount().compareTo(BigDecimal.ZERO) != 0) {
            if (paymentMean.getMinAmount().compareTo(documentPaymentMean.getNetAmount()) > 0) {
                this.documentEditor.sendMessage(101, MsgCloud.getMessage("IsMandatoryMinimumAmount") + " : " +
                        DecimalUtils.getAmountAsString(paymentMean.getMinAmount(), documentPaymentMean.getCurrencyDecimals(), documentPaymentMean.getCurrencyInitials(), documentPaymentMean.getCurrencyInitialsBefore()));
                return false;
            }
        }

        documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;

        documentPaymentMean.setPaymentMeanName(paymentMean.getName());
        // When the payment mean carries a gateway name, the line takes the name stored for the
        // same id instead.
        if(!paymentMean.getPaymentGatewayName().isEmpty()){
            PaymentMean pm = getPaymentMean(paymentMean.paymentMeanId);
            if(pm != null)
                documentPaymentMean.setPaymentMeanName(pm.getName());
        }
        documentPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
        documentPaymentMean.overPaymentType = paymentMean.overPaymentType;
        if(copyDiscountCahargue) {
            documentPaymentMean.paymentMeanChargeDiscountType = paymentMean.typeOfChargeDiscount;
            documentPaymentMean.paymentMeanChargeDiscountValue = paymentMean.chargeOrDiscountValue;
            documentPaymentMean.paymentMeanChargeDiscountTaxId = paymentMean.chargeDiscountTaxId;
        }
        documentPaymentMean.setModified(true);


        // A payment mean without overpayment loses change, spare and tip. With auto tip active on
        // the first line, the old overpayment is cleared and the tip recomputed. Otherwise the old
        // overpayment is converted into the new overpayment type.
        if (!paymentMean.supportOverPayment) {
            this.clearChange_Spare_Tip();
        }
        else if(allowUpdateAutoTip && configuration.getPosTypeConfiguration().useTip && configuration.getPosTypeConfiguration().applyAutoTip && configuration.getPosTypeConfiguration().tipPercentage != 0 && this.getPaymentMeans().indexOf(documentPaymentMean) == 0){
            this.clearChange_Spare_Tip();
            this.updateAutoTipIfApplicable(documentPaymentMean);
        }else {//si existe propina, sobrante o cambio se pasa al tipo de sobrepago de la nueva forma de pago
            // Types 0 and 3 turn an existing tip, or else a spare amount, into change with target
            // 1 or 1000000 respectively, in the line's currency.
            if (paymentMean.overPaymentType == 0 ||
                    paymentMean.overPaymentType == 3) {
                if (this.getPaymentMeans().existsTip()) {
                    BigDecimal tipAmount = this.getPaymentMeans().getTipAmount();

                    this.getPaymentMeans().clearTip();

                    if (paymentMean.overPaymentType == 0)
                        this.getPaymentMeans().setChangeAmount(tipAmount, 1, 0, documentPaymentMean.getCurrency(), 0L);
                    else if (paymentMean.overPaymentType == 3)
                        this.getPaymentMeans().setChangeAmount(tipAmount, 1000000, 0, documentPaymentMean.getCurrency(), 0L);
                }else if (this.getPaymentMeans().existsSpareAmount()) {
                    BigDecimal tipAmount = this.getPaymentMeans().getSpareAmount();

                    this.getPaymentMeans().clearSpareAmount();

                    if (paymentMean.overPaymentType == 0)
                        this.getPaymentMeans().setChangeAmount(tipAmount, 1, 0, documentPaymentMean.getCurrency(), 0L);
                    else if (paymentMean.overPaymentType == 3)
                        this.getPaymentMeans().setChangeAmount(tipAmount, 1000000, 0, documentPaymentMean.getCurrency(), 0L);
                } else {
                    // An existing change is rebuilt with the new type's target. When the old
                    // payment mean id was 1, the net amount is first reset to the tendered amount.
                    if (this.getPaymentMeans().existsChange()) {
                        if (oldPaymentMeanId == 1) {
                            documentPaymentMean.setNetAmount(documentPaymentMean.getAmount());
                            documentPaymentMean.setModified(true);
                        }

                        BigDecimal changeAmount = this.getPaymentMeans().getChangeAmount();
                        if (paymentMean.overPaymentType == 0)
                            this.getPaymentMeans().setChangeAmount(changeAmount, 1, 0, documentPaymentMean.getCurrency(), 0L);
                        else if (paymentMean.overPaymentType == 3)
                            this.getPaymentMeans().setChangeAmount(changeAmount, 1000000, 0, documentPaymentMean.getCurrency(), 0L);
                    }
                }
            }else if(paymentMean.overPaymentType == 1) {
                // Tip type: change, or else spare, becomes this line's tip. With neither, the
                // related tip line follows the new payment mean id.
                if (this.getPaymentMeans().existsChange()) {
                    BigDecimal changeAmount = this.getPaymentMeans().getChangeAmount();
                    this.getPaymentMeans().clearChange();
                    this.getPaymentMeans().setTipAmount(changeAmount, getCurrentPaymentMean());
                } else if (this.getPaymentMeans().existsSpareAmount()) {
                    BigDecimal spareAmount = this.getPaymentMeans().getSpareAmount();
                    this.getPaymentMeans().clearSpareAmount();
                    this.getPaymentMeans().setTipAmount(spareAmount, getCurrentPaymentMean());
                } else if (documentPaymentMean.getTipAmount().compareTo(BigDecimal.ZERO) != 0) {
                    DocumentPaymentMean tipLine = this.getPaymentMeans().getRelatedTipLine(documentPaymentMean.lineNumber);
                    if (tipLine != null) {
                        tipLine.paymentMeanId = documentPaymentMean.paymentMeanId;
                        tipLine.setModified(true);
                    }
                }

                if (allowUpdateAutoTip)
                    this.updateAutoTipIfApplicable(getCurrentPaymentMean());
            }else if(paymentMean.overPaymentType == 2) {
                // Spare type: change, or else the current line's tip, becomes spare on the current
                // line.
                if (this.getPaymentMeans().existsChange()) {
                    BigDecimal changeAmount = this.getPaymentMeans().getChangeAmount();
                    this.getPaymentMeans().clearChange();
                    this.getPaymentMeans().setSpareAmount(changeAmount, getCurrentPaymentMean());
                }else if (this.getPaymentMeans().existsTip()) {
                    BigDecimal tipAmount = this.getPaymentMeans().getTipAmount(getCurrentPaymentMean().lineNumber);
                    this.getPaymentMeans().clearTip();
                    this.getPaymentMeans().setSpareAmount(tipAmount, getCurrentPaymentMean());
                }
            }
        }

        // The recalculation runs after overpayment has been moved, so the totals include it. The
        // auto tip is then refreshed again for the first line unless the caller suppressed it.
        this.documentEditor.recalculate();

        if (paymentMean.supportOverPayment)
            if (configuration.getPosTypeConfiguration().useTip && configuration.getPosTypeConfiguration().applyAutoTip) {
                if (this.getPaymentMeans().indexOf(documentPaymentMean) == 0) {
                    if(allowUpdateAutoTip)
                        this.updateAutoTipIfApplicable(documentPaymentMean);
                }
            }

        this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());

        return true;
    }

    /**
     * Applies only to 1000000 or credit payment means on a foreign line. Net and amount are
     * multiplied by the line rate and divided by the document rate in double arithmetic, with no
     * rounding to decimals. Example: net 10 at rate 2.0 with document rate 1.0 gives 20.
     * netAmountNotRounded is reset to the new net, so later conversions start from it.
     */
    private void changeCurrencyIfNecessary(PaymentMean paymentMean, DocumentPaymentMean documentPaymentMean) {
        if ((paymentMean.paymentMeanId == 1000000 || isCreditPaymentMean(paymentMean.paymentMeanId)) && documentPaymentMean.currencyId != getDocumentCurrency().currencyId) {
            documentPaymentMean.setNetAmount(BigDecimal.valueOf((documentPaymentMean.getNetAmount().doubleValue() * documentPaymentMean.exchangeRate) / getDocumentCurrency().getExchangeRate().doubleValue()));
            documentPaymentMean.setAmount(BigDecimal.valueOf((documentPaymentMean.getAmount().doubleValue() * documentPaymentMean.exchangeRate) / getDocumentCurrency().getExchangeRate().doubleValue()));

            documentPaymentMean.netAmountNotRounded = documentPaymentMean.getNetAmount();

            documentPaymentMean.currencyId = getDocumentCurrency().currencyId;
            documentPaymentMean.setCurrency(getDocumentCurrency());
            documentPaymentMean.exchangeRate = getDocumentCurrency().getExchangeRate().doubleValue();
        }
    }

    /**
     * Applies a tendered amount to the current line. More than the line covers becomes
     * overpayment; less keeps the line at that amount and moves the rest to a new default line.
     * Missing or locked lines are ignored.
     */
    public void changeAmount(BigDecimal amount, boolean showMessage) {
        DocumentPaymentMean paymentMean = getCurrentPaymentMean();

        if (paymentMean == null || paymentMean.isLocked)
            return;

        // When the POS type does not allow multiple payment means for omnichannel, a smaller
        // amount with showMessage only sends a message and changes nothing.
        if (showMessage && !configuration.getPosTypeConfiguration().allowMultiplePaymentMeansOmnichannel && amount.doubleValue() < paymentMean.getNetAmount().doubleValue()) {
            this.documentEditor.sendMessage(0, MsgCloud.getMessage("OnlyAllowSinglePaymentMeanForOmnichannel"));
        }else {
            // A zero amount is ignored.
            if (amount == null || amount.doubleValue() == 0)
                return;

            BigDecimal tipAmount = this.getPaymentMeans().getTipAmount();

            // The maximum is what the line covers now: its net amount plus the collection's tip
            // amount.
            BigDecimal maxAmount = paymentMean.getNetAmount().add(tipAmount);


            DocumentPaymentMean changeLine = this.getPaymentMeans().getChangeLine();

            // A change line that belongs to another payment mean or currency is subtracted from
            // the maximum, converted into this line's currency when needed.
            if (changeLine != null && (changeLine.currencyId != paymentMean.currencyId || changeLine.paymentMeanId != paymentMean.paymentMeanId)) {
                if (changeLine.currencyId != paymentMean.currencyId)
                    maxAmount = maxAmount.subtract(this.currencyChanger.getAmountWithOtherCurrency(changeLine.getAmount(), changeLine.currencyId, paymentMean.currencyId));
                else
                    maxAmount = maxAmount.subtract(changeLine.getAmount());
            }

            // Any change is cleared before being recomputed below.
            this.getPaymentMeans().clearChange();

            BigDecimal scaledMaximumAmount = maxAmount.setScale(paymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP);

            // An amount equal to the maximum after rounding counts as unchanged, so the exact net
            // amount is kept. Example: net 12.004, no tip, input 12.00 with two decimals: both
            // round to 12.00, so amount becomes 12.004.
            if (amount.setScale(paymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP).compareTo(scaledMaximumAmount) == 0)
                amount = paymentMean.getNetAmount();

            // Outside negative documents the amount is never allowed below the tip.
            if (amount.compareTo(tipAmount) < 0 && !getDocument().isNegativeAmount())
                amount = tipAmount;

            // Example: maximum 20, tip 0, amount 25. The net stays 20 and changeOverPayment
            // handles the extra 5 according to the line's overpayment type.
            if (amount.compareTo(maxAmount) > 0 && !getDocument().isNegativeAmount()) {
                if (amount.compareTo(maxAmount) > 0) {
                    paymentMean.setNetAmount(maxAmount.subtract(tipAmount));
                    paymentMean.setModified(true);
                    changeOverPayment(amount, paymentMean, tipAmount, false);
                }
            } else {
                // Example: maximum 20, amount 15. The line becomes 15 and a default line for 5 is
                // added, converted to the document currency when this line is foreign.
                BigDecimal change = maxAmount.subtract(amount);

                if (paymentMean.currencyId != getDocumentCurrency().currencyId)
                    change = this.currencyChanger.getAmountWithOtherCurrency(change, paymentMean.currencyId, getDocumentCurrency().currencyId);

                paymentMean.setAmount(amount);
                paymentMean.setNetAmount(amount.subtract(tipAmount));
                paymentMean.setModified(true);

                // For 1000001 and 1000003 no line is added for the rest; a loyalty-modified event
                // is sent instead and the method stops.
                if (getCurrentPaymentMean().paymentMeanId == 1000001 || getCurrentPaymentMean().paymentMeanId == 1000003) {
                    this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_LOYALTY_MODIFIED, this.getCurrentPaymentMean());

                    return;
                }

                if (change.compareTo(BigDecimal.ZERO) != 0) {
                    addDefaultPaymentMean(change);
                }

                // Spare is cleared because the line no longer overpays.
                this.getPaymentMeans().clearSpareAmount();

                this.documentEditor.recalculate();
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            }
        }
    }

    /**
     * Applies an amount to the current line while accounting for the other lines and an existing
     * change line. It keeps the overpayment on the line that produced the change.
     */
    public void editAmountFromModifyDocument(BigDecimal amount){
        DocumentPaymentMean paymentMean = getCurrentPaymentMean();

        if (paymentMean == null || paymentMean.isLocked || amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
            return;

        BigDecimal tipAmount = this.getPaymentMeans().getTipAmount();

        DocumentPaymentMean changeLine = this.getPaymentMeans().getChangeLine();

        BigDecimal maxAmount = paymentMean.getNetAmount().add(tipAmount);

        // The edited line is the overpaying one when the change line has its payment mean and
        // currency and its amount exceeds net plus tip. In that case the maximum is its full
        // amount.
        boolean isOverPaymentLine = false;

        if(changeLine != null && (changeLine.paymentMeanId == paymentMean.paymentMeanId  && changeLine.currencyId == paymentMean.currencyId)){//la línea en edición es la que ha generado el cambio
            if(paymentMean.getAmount().compareTo(paymentMean.getNetAmount().add(tipAmount)) > 0) {
                isOverPaymentLine = true;
                maxAmount = paymentMean.getAmount();
            }
        }

        //reajustamos el neto de la primera otra línea con el mismo medio y divisa que el cambio
        if(changeLine != null && !isOverPaymentLine){

            // Only the first other type 0 line with the change line's payment mean and currency is
            // adjusted, and the loop then breaks. Its net becomes the document net minus the
            // edited amount minus the other payments, converted to its currency and reduced by the
            // tip. It is capped at its amount and floored at zero. Example: net 100, edited 40,
            // others 20, tip 0, that line's amount 60 gives a net of 40.
            for(DocumentPaymentMean documentPaymentMean : this.getPaymentMeans()){
                boolean changeLineEqualLine = changeLine.paymentMeanId == paymentMean.paymentMeanId  && changeLine.currencyId == paymentMean.currencyId;
                boolean isMaxAmountOverPayedst = documentPaymentMean.getAmount().compareTo(documentPaymentMean.getNetAmount().add(tipAmount)) > 0;
                if(documentPaymentMean != paymentMean && documentPaymentMean != changeLine && documentPaymentMean.type == 0){
                    if(documentPaymentMean.paymentMeanId == changeLine.paymentMeanId && documentPaymentMean.currencyId == changeLine.currencyId){
                        if(!changeLineEqualLine || isMaxAmountOverPayedst){
                            BigDecimal totalAmountOtherPayments = BigDecimal.ZERO;
                            for(DocumentPaymentMean dpm : getPaymentMeans()){
                                if(dpm != paymentMean && dpm != documentPaymentMean && dpm != changeLine && dpm.type == 0){
                                    BigDecimal pmAmount;
                                    // Overpaying lines count with their full amount and the others
                                    // with their net amount, both in the document currency.
                                    if(dpm.getAmount().compareTo(dpm.getNetAmount().add(tipAmount)) > 0){
                                        pmAmount = dpm.getAmount();
                                    } else {
                                        pmAmount = dpm.getNetAmount();
                                    }

                                    if(dpm.currencyId != getDocumentCurrency().currencyId)
                                        pmAmount = currencyChanger.getAmountWithOtherCurrency(pmAmount, dpm.currencyId, getDocumentCurrency().currencyId);

                                    totalAmountOtherPayments = totalAmountOtherPayments.add(pmAmount);
                                }
                            }
                            BigDecimal currentAmountpaymenMeanWithoutTip = paymentMean.currencyId != getDocumentCurrency().currencyId ? currencyChanger.getAmountWithOtherCurrency(amount, paymentMean.currencyId, getDocumentCurrency().currencyId) : amount;
                            BigDecimal amountChangePayment = getDocument().getHeader().getNetAmount().subtract(currentAmountpaymenMeanWithoutTip).subtract(totalAmountOtherPayments);
                            BigDecimal netAmountChangePayment = (documentPaymentMean.currencyId != getDocumentCurrency().currencyId ? currencyChanger.getAmountWithOtherCurrency(amountChangePayment, getDocumentCurrency().currencyId, documentPaymentMean.currencyId) : amountChangePayment).subtract(tipAmount).min(documentPaymentMean.getAmount()).max(BigDecimal.ZERO);
                            documentPaymentMean.setNetAmount(netAmountChangePayment);

                            documentPaymentMean.setModified(true);

                            break;
                        }
                    }
                }
            }
        }

        // Change is cleared here and rebuilt later through changeOverPayment.
        this.getPaymentMeans().clearChange();

        BigDecimal scaledMaximumAmount = maxAmount.setScale(paymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP);

        if (amount.setScale(paymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP).compareTo(scaledMaximumAmount) == 0)
            amount = paymentMean.getNetAmount();

        if (!getDocument().isNegativeAmount() && amount.compareTo(tipAmount) < 0)
            amount = tipAmount;

        // Total of every other type 0 line in the document currency, again with overpaying lines
        // counted by their amount.
        BigDecimal totalAmountOtherPayments = BigDecimal.ZERO;

        for(DocumentPaymentMean dpm : this.getPaymentMeans()){
            if(dpm != paymentMean && dpm.type == 0){
                BigDecimal pmAmount;
                if(dpm.getAmount().compareTo(dpm.getNetAmount().add(tipAmount)) > 0){
                    pmAmount = dpm.getAmount();
                } else {
                    pmAmount = dpm.getNetAmount();
                }

                if(dpm.currencyId != getDocumentCurrency().currencyId)
                    pmAmount = currencyChanger.getAmountWithOtherCurrency(pmAmount, dpm.currencyId, getDocumentCurrency().currencyId);

                totalAmountOtherPayments = totalAmountOtherPayments.add(pmAmount);
            }
        }

        BigDecimal docNetAmount = getDocument().getHeader().getNetAmount();
        // The remaining amount is what the edited line must cover. Example: net 100 with other
        // lines at 30 leaves 70.
        BigDecimal currentRemainingPaymentMeanWithoutTip = docNetAmount.subtract(totalAmountOtherPayments);

        BigDecimal docCurrencyAmount = paymentMean.currencyId != getDocumentCurrency().currencyId ? currencyChanger.getAmountWithOtherCurrency(amount, paymentMean.currencyId, getDocumentCurrency().currencyId) : amount;

        // Two tests choose the path: whether the other lines already cover the document, and
        // whether the edited amount reaches what remains.
        boolean otherpaymentsEqualToDocAmount = totalAmountOtherPayments.compareTo(docNetAmount) >= 0;
        boolean pmintoRemaingAmountEqualToPmAmount = docCurrencyAmount.compareTo(currentRemainingPaymentMeanWithoutTip) >= 0;

        BigDecimal pmIntoRemainingAmount = paymentMean.currencyId != getDocumentCurrency().currencyId ? currencyChanger.getAmountWithOtherCurrency(currentRemainingPaymentMeanWithoutTip, getDocumentCurrency().currencyId, paymentMean.currencyId) : currentRemainingPaymentMeanWithoutTip;

        // Underpayment path, used only for non-negative documents. Example: remaining 70, amount
        // 50. The line becomes 50 and a new line for 20 is added with the default payment mean or
        // the last unlocked line's one.
        if (!otherpaymentsEqualToDocAmount && !pmintoRemaingAmountEqualToPmAmount && !getDocument().isNegativeAmount()) {
            if (amount.compareTo(maxAmount) <= 0) {
                BigDecimal change = (paymentMean.currencyId != getDocumentCurrency().currencyId ? this.currencyChanger.getAmountWithOtherCurrency(pmIntoRemainingAmount, paymentMean.currencyId, getDocumentCurrency().currencyId) : pmIntoRemainingAmount).subtract(docCurrencyAmount);

                paymentMean.setAmount(amount);
                paymentMean.setNetAmount(amount.subtract(tipAmount));
                paymentMean.setModified(true);

                if (getCurrentPaymentMean().paymentMeanId == 1000001 || getCurrentPaymentMean().paymentMeanId == 1000003) {
                    this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_LOYALTY_MODIFIED, this.getCurrentPaymentMean());

                    return;
                }

                if (change.compareTo(BigDecimal.ZERO) != 0) {
                    // The new line is built like addDefaultPaymentMean, but without
                    // calculateDocument for each line. One recalculation follows after the spare
                    // amount is cleared.
                    PaymentMean _paymentMean = getDefaultPaymentMeanOrLastPaymentMeanNotLocked();

                    DocumentPaymentMean newPaymentMean = this.getPaymentMeans().addNewLine(0);

                    this.changeCurrentPaymentMean(newPaymentMean);

                    this.setPaymentMean(_paymentMean);

                    newPaymentMean.setCurrency(getDocumentCurrency());
                    newPaymentMean.exchangeRate = getDocumentCurrency().getExchangeRate().doubleValue();
                    newPaymentMean.isCreditPaymentMean = _paymentMean.isCredit;
                    newPaymentMean.netAmountNotRounded = change;
                    newPaymentMean.setNetAmount(change.setScale(getDocumentCurrency().decimalCount, RoundingMode.HALF_UP));
                    newPaymentMean.setAmount(newPaymentMean.getNetAmount().add(newPaymentMean.getTipAmount()));

                    if (startPaymentMean <= 0)
                        startPaymentMean = _paymentMean.paymentMeanId;
                }

                this.getPaymentMeans().clearSpareAmount();

                this.documentEditor.recalculate();

                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            } else {
                // An amount above the line's maximum caps the net and passes the excess to
                // changeOverPayment.
                paymentMean.setNetAmount(maxAmount.subtract(tipAmount));
                changeOverPayment(amount, paymentMean, tipAmount, false);
            }
            return;
        }

        // Reached when the edited amount covers the remainder, when the other lines already cover
        // the document, or for negative documents.
        BigDecimal netAmountToAssign;
        // When the other lines cover the document and a change line exists elsewhere, the net
        // becomes the edited amount capped at what the non-overpaying lines leave minus the tip,
        // floored at zero. Otherwise it is zero when the others cover the document, else the
        // remainder converted to the line currency.
        if (otherpaymentsEqualToDocAmount && changeLine != null && !isOverPaymentLine) {
            BigDecimal totalOtherPayments = BigDecimal.ZERO;
            for (DocumentPaymentMean dpmAux : this.getPaymentMeans()) {
                if (dpmAux != paymentMean && dpmAux != changeLine && dpmAux.type == 0 && (dpmAux.paymentMeanId != changeLine.paymentMeanId || dpmAux.currencyId != changeLine.currencyId || dpmAux.getAmount().compareTo(dpmAux.getNetAmount().add(tipAmount)) <= 0)) {
                    BigDecimal pmNetAmount;
                    if (dpmAux.getAmount().compareTo(dpmAux.getNetAmount().add(tipAmount)) > 0) {
                        pmNetAmount = dpmAux.getAmount();
                    } else {
                        pmNetAmount = dpmAux.getNetAmount();
                    }

                    if (dpmAux.currencyId != getDocumentCurrency().currencyId)
                        pmNetAmount = currencyChanger.getAmountWithOtherCurrency(pmNetAmount, dpmAux.currencyId, getDocumentCurrency().currencyId);

                    totalOtherPayments = totalOtherPayments.add(pmNetAmount);
                }
            }

            BigDecimal currentpaymentMeanWithoutTipDocCurrency = paymentMean.currencyId != getDocumentCurrency().currencyId ? currencyChanger.getAmountWithOtherCurrency(amount, paymentMean.currencyId, getDocumentCurrency().currencyId) : amount;
            netAmountToAssign = currentpaymentMeanWithoutTipDocCurrency.min(getDocument().getHeader().getNetAmount().subtract(totalOtherPayments).subtract(tipAmount)).max(BigDecimal.ZERO);
        } else
            netAmountToAssign = otherpaymentsEqualToDocAmount ? BigDecimal.ZERO : pmIntoRemainingAmount;

        // Net and amount now differ by the overpaid part, which changeOverPayment turns into
        // change, tip or spare.
        paymentMean.setNetAmount(netAmountToAssign);
        paymentMean.setAmount(amount);
        paymentMean.setModified(true);

        //si otra línea del mismo medio y divisa que el cambio debe generar el sobrepago, se calcula sobre ella
        if (otherpaymentsEqualToDocAmount && changeLine != null && !isOverPaymentLine) {
            // The overpayment moves to the first other line that matches the change line, but only
            // when the edited line did not produce the change or that line overpays. That line
            // becomes current because changeOverPayment acts on the current line.
            for (DocumentPaymentMean dpm : this.getPaymentMeans()) {
                boolean changeLineEqualLine = changeLine.paymentMeanId == paymentMean.paymentMeanId && changeLine.currencyId == paymentMean.currencyId;
                boolean otherPMisOverPayedst = dpm.getAmount().compareTo(dpm.getNetAmount().add(tipAmount)) > 0;
                if (dpm != paymentMean && dpm != changeLine && dpm.type == 0) {
                    if (dpm.paymentMeanId == changeLine.paymentMeanId && dpm.currencyId == changeLine.currencyId) {
                        if (!changeLineEqualLine || otherPMisOverPayedst) {
                            changeCurrentPaymentMean(dpm);
                            changeOverPayment(dpm.getAmount(), dpm, tipAmount, false);
                            return;
                        }
                    }
                }
            }
        }

        // Otherwise the edited line itself carries the overpayment.
        changeOverPayment(amount, paymentMean, tipAmount, false);
    }

    /**
     * Turns the excess of amount over the current line's net into change, tip or spare. Electronic
     * payments and VIP table payments pass even without overpayment support, and then fall back to
     * type 0. The switch acts on the current line, so callers make the target line current first.
     */
    private void changeOverPayment(BigDecimal amount, DocumentPaymentMean paymentMean, BigDecimal tipAmount, boolean isElectronicPaymentMean){
        if (!paymentMean.isOverPaymentSupported && !paymentMean.isVipTablePayment && !isElectronicPaymentMean){
            this.documentEditor.sendMessage(0, MsgCloud.getMessage("PaymentMeanNotAllowsOverpayment"));
            return;
        }

        int overPaymentType = paymentMean.isOverPaymentSupported ? paymentMean.overPaymentType : 0;
        // The tip type falls back to change when tips are off for the POS type.
        if (!configuration.getPosTypeConfiguration().useTip && overPaymentType == 1)
            overPaymentType = 0;

        // 0: cambio, 1: propina, 2: sobrante, 3: cambio con la forma de pago 1000000
        switch (overPaymentType) {
            // Change is computed by ChangeEditor with target 1 for type 0 and target 1000000 for
            // type 3.
            case 0:
                this.changeEditor.calculateChange(getCurrentPaymentMean(), 1, amount, getDocument());
                break;
            // Example: amount 25, net 20 gives a tip of 5 and a line amount of 25.
            case 1: {
                BigDecimal tip = amount.subtract(getCurrentPaymentMean().getNetAmount());
                this.getPaymentMeans().setTipAmount(tip, getCurrentPaymentMean());
                getCurrentPaymentMean().setAmount(amount);
                getCurrentPaymentMean().setModified(true);
            }
            break;
            case 3: {
                this.changeEditor.calculateChange(getCurrentPaymentMean(), 1000000, amount, getDocument());
            }
            break;
            // Example: amount 25, net 20 gives a spare amount of 5 and a line amount of 25.
            case 2: {
                BigDecimal change = amount.subtract(getCurrentPaymentMean().getNetAmount());
                this.getPaymentMeans().setSpareAmount(change, getCurrentPaymentMean());
                getCurrentPaymentMean().setAmount(amount);
                getCurrentPaymentMean().setModified(true);
            }
            break;
        }

        this.documentEditor.recalculate();
        this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
    }

    /**
     * Zeroes the line's tip and resets its amount to its net amount, without recalculating or
     * sending an event.
     */
    public void removeTip(DocumentPaymentMean paymentMean) {
        this.getPaymentMeans().setTipAmount(BigDecimal.ZERO, paymentMean);
        paymentMean.setAmount(paymentMean.getNetAmount());
    }

    /**
     * Locked lines accept a tip only as VIP table payments, and there the tip may not exceed
     * maxTipAmount.
     */
    public void changeTip(BigDecimal newTip) {

        DocumentPaymentMean paymentMean = this.getCurrentPaymentMean();

        if (paymentMean == null || (paymentMean.isLocked && !paymentMean.isVipTablePayment))
            return;

        // Negative tips are refused with a message.
        if (newTip.doubleValue() < 0) {
            this.documentEditor.sendMessage(0, MsgCloud.getMessage("TipMustBePositive"));
        } else {
            if(getCurrentPaymentMean().isVipTablePayment){
                if(newTip.doubleValue() > getCurrentPaymentMean().maxTipAmount.doubleValue()){
                    this.documentEditor.sendMessage(0, MsgCloud.getMessage("TipAmountCanNotExceedThis").replaceFirst("\\{0\\}", String.valueOf(getCurrentPaymentMean().maxTipAmount.doubleValue()))  + getCurrentPaymentMean().getCurrency().getInitials());
                    return;
                }
            }

            if(getCurrentPaymentMean().isTipSupported()) {

                // The old tip is read before it is overwritten because it is added back into the
                // pool that the new tip is taken from.
                BigDecimal oldTip = this.getPaymentMeans().getTipAmount(paymentMean.lineNumber);

                this.getPaymentMeans().setTipAmount(newTip, paymentMean);

                // When the line supports change in the change line's currency, the new tip comes
                // out of change plus old tip. Example: change 5, old tip 0. A new tip of 2 leaves
                // change 3. A new tip of 6 clears the change and sets the amount to net plus 6.
                if (getCurrentPaymentMean().isChangeSupported() && getCurrentPaymentMean().currencyId == this.getPaymentMeans().getcurrencyIdOfChange()) {

                    BigDecimal previousChange = this.getPaymentMeans().getChangeAmount().add(oldTip);

                    if (previousChange.compareTo(BigDecimal.ZERO) == 0) {
                        paymentMean.setAmount(paymentMean.getNetAmount().add(newTip));
                    } else {
                        if (previousChange.compareTo(newTip) <= 0) {
                            this.getPaymentMeans().clearChange();
                            paymentMean.setAmount(paymentMean.getNetAmount().add(newTip));
                        } else {
                            BigDecimal change = previousChange.subtract(newTip);
                            this.getPaymentMeans().setChangeAmount(change, 1, 0, paymentMean.getCurrency(), 0L);
                        }
                    }
                    this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
                } else {
                    // Otherwise VIP table payments recompute overpayment from net plus old tip.
                    // Other lines drop the change unless another line holds it, and raise their
                    // amount by the tip.
                    if(getCurrentPaymentMean().isVipTablePayment){
                        changeOverPayment(getCurrentPaymentMean().getNetAmount().add(oldTip), getCurrentPaymentMean(), newTip, false);
                    }else {

                        if (!this.getPaymentMeans().existsAnotherChangePaymentLine(getCurrentPaymentMean())) {
                            this.getPaymentMeans().clearChange();
                        }

                        paymentMean.setAmount(paymentMean.getNetAmount().add(newTip));
                        paymentMean.setModified(true);

                        this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
                    }
                }
            }else{
                // Lines that do not support tips get a message and keep their amounts.
                this.documentEditor.sendMessage(0, MsgCloud.getMessage("PaymentMeanNotAllowsOverpayment"));
            }
        }
    }

    /**
     * Removes a line and hands its amount to another line. When no line can take it, the lines are
     * rebalanced instead.
     */
    public void deletePaymentMean(DocumentPaymentMean paymentMeanToRemove) {
        if (paymentMeanToRemove == null)
            return;

        DocumentPaymentMean paymentMeanToAssign = null;
        // Deleting the current line gives its amount to the nearest prior unlocked line. Deleting
        // another line gives it to the current line. When the current line is locked or missing,
        // overpayment is cleared and no line receives the amount.
        boolean isCurrentPaymentMean = paymentMeanToRemove.equals(getCurrentPaymentMean());
        if (isCurrentPaymentMean)
            paymentMeanToAssign = getDocument().getPaymentMeans().getNotLockedPriorLine(getCurrentPaymentMean());
        else if (getCurrentPaymentMean() == null || getCurrentPaymentMean().isLocked)
            this.clearChange_Spare_Tip();
        else
            paymentMeanToAssign = getCurrentPaymentMean();

        if (paymentMeanToAssign != null) {
            // Overpayment is cleared before the removal so no change or tip refers to a missing
            // line.
            this.clearChange_Spare_Tip();

            this.getPaymentMeans().deletePaymentMean(paymentMeanToRemove);

            if(isCurrentPaymentMean)
                paymentMeanToAssign.isEditing = true;

            paymentMeanToAssign.setModified(true);

            // When one payment line remains, it takes the whole net amount converted to its
            // currency, plus its tip. Example: net 80 with a tip of 2 on the remaining line gives
            // net 80 and amount 82.
            if (getDocument().getPaymentMeans().getPaymentMeansCount() == 1) {
                BigDecimal docAmount = getDocument().getHeader().getNetAmount();

                if (paymentMeanToAssign.getCurrency().currencyId == getDocument().getHeader().getCurrency().currencyId) {
                    paymentMeanToAssign.setNetAmount(docAmount);
                    paymentMeanToAssign.setAmount(docAmount.add(paymentMeanToAssign.getTipAmount()));
                } else {
                    docAmount = this.currencyChanger.getAmountWithOtherCurrency(docAmount, getDocument().getHeader().getCurrency().currencyId, paymentMeanToAssign.currencyId);
                    paymentMeanToAssign.setNetAmount(docAmount);
                    paymentMeanToAssign.setAmount(docAmount.add(paymentMeanToAssign.getTipAmount()));
                }
                paymentMeanToAssign.setModified(true);
            } else {
                // Otherwise the removed net is added to the receiver, converted when currencies
                // differ. Example: 30 plus a removed 20 gives 50. Charges or discounts on either
                // line, or taxes to return, trigger a recalculation before the amount is
                // refreshed.
                if (paymentMeanToRemove.currencyId == paymentMeanToAssign.currencyId) {
                    BigDecimal changeNetAmount = paymentMeanToAssign.getNetAmount();
                    changeNetAmount = changeNetAmount.add(paymentMeanToRemove.getNetAmount());

                    paymentMeanToAssign.setNetAmount(changeNetAmount);
                    paymentMeanToAssign.setAmount(changeNetAmount.add(paymentMeanToAssign.getTipAmount()));

                    if (paymentMeanToAssign.paymentMeanChargeDiscountType != 0 ||
                            paymentMeanToRemove.paymentMeanChargeDiscountType != 0 ||
                            getDocument().containsTaxesToReturn()) {
                        calculateDocument();

                        paymentMeanToAssign.setAmount(paymentMeanToAssign.getNetAmount().add(paymentMeanToAssign.getTipAmount()));
                    }
                } else {
                    BigDecimal net = this.currencyChanger.getAmountWithOtherCurrency(paymentMeanToRemove.getNetAmount(), paymentMeanToRemove.currencyId, paymentMeanToAssign.currencyId).add(paymentMeanToAssign.getNetAmount());
                    paymentMeanToAssign.setNetAmount(net);
                    paymentMeanToAssign.setAmount(net.add(paymentMeanToAssign.getTipAmount()));
                }
                paymentMeanToAssign.setModified(true);
            }

            if(paymentMeanToAssign.paymentMeanChargeDiscountType != 0)
                calculateDocument();

            // After deleting the current line, the last line becomes current again.
            if(isCurrentPaymentMean)
                this.getPaymentMeans().changeCurrentPaymentMeanToLast();

            this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_DELETED, paymentMeanToRemove);
        } else {
            // With no receiver, the line is removed and change, or else spare, is cleared.
            // checkPaymentMeanAmounts then fills the gap with new lines as needed.
            this.getPaymentMeans().deletePaymentMean(paymentMeanToRemove);

            if (this.getPaymentMeans().existsChange())
                this.getPaymentMeans().clearChange();
            else if (this.getPaymentMeans().existsSpareAmount())
                this.getPaymentMeans().clearSpareAmount();

            checkPaymentMeanAmounts();


            updateCurrentPaymentMeanPromotionsRecalculated();

            boolean hideCash = this.configuration.getPosTypeConfiguration().hideCash;

            // With cash hidden the event is a deletion; otherwise it is a modification.
            if (hideCash)
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_DELETED, paymentMeanToRemove);
            else
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, paymentMeanToRemove);

            calculateDocument();
        }
    }

    public void markPaymentLineToDelete(DocumentPaymentMean paymentMean) {
        lineToDelete = paymentMean;
    }

    public DocumentPaymentMean getPaymentLineToDelete() {
        return lineToDelete;
    }

    /**
     * True when any line's payment mean requires a customer. It makes one DAO lookup per line and
     * skips unknown ids.
     */
    public boolean isCustomerMandatory() {
        for (DocumentPaymentMean dpm : this.getPaymentMeans()) {
            PaymentMean paymentMean = getPaymentMean(dpm.paymentMeanId);
            if (paymentMean != null && paymentMean.isCustomerRequired)
                return true;
        }

        return false;
    }

    /**
     * Locks the current line with the result of an electronic payment, storing card and
     * transaction data. The approved amount, tip and overpayment replace what was requested.
     * Returns true only when the approved amount differed from the line; returns false when it
     * matched or when there is no current line.
     */
    public boolean lockElectronicPaymentMean(double amount, double tipAmount, double overPaymentAmount, int type, String transactionId, String authorizationId, String cardToken,
                                             String transactionData, int tenderType, String cardBin, String cardWallet, String cardBrand, String cardLast4, String cardExpiration) {

        if (this.getCurrentPaymentMean() != null) {

            BigDecimal difference = BigDecimal.ZERO;
            // The doubles become BigDecimal through the double constructor and are rounded half-up
            // to the line's decimals.
            BigDecimal amountBD = new BigDecimal(amount).setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal tipBD = new BigDecimal(tipAmount).setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal overPaymentBD = new BigDecimal(overPaymentAmount).setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);

            if (getCurrentPaymentMean().getNetAmountScaled().compareTo(amountBD) != 0) {  //si el importe del cobro actual es diferente de el importe pasado por parametro sacar la diferencia y generar uno nuevo de indice
                difference = getCurrentPaymentMean().getNetAmount().subtract(amountBD);

                if (overPaymentBD.compareTo(BigDecimal.ZERO) != 0)
                    difference = difference.add(overPaymentBD);

                if (getCurrentPaymentMean().currencyId != getDocumentCurrency().currencyId)
                    difference = this.currencyChanger.getAmountWithOtherCurrency(difference, getCurrentPaymentMean().currencyId, getDocumentCurrency().currencyId);
            }

            getCurrentPaymentMean().setNetAmount(amountBD);
            // Change is rebuilt from scratch. A non-zero tip is set and locked; otherwise any tip
            // is cleared.
            this.getPaymentMeans().clearChange();

            if (tipBD.compareTo(BigDecimal.ZERO) != 0) {
                this.getPaymentMeans().setTipAmount(tipBD, getCurrentPaymentMean());
                this.getPaymentMeans().lockTip(getCurrentPaymentMean());
            } else
                this.getPaymentMeans().clearTip();

            BigDecimal paymentMeanAmount = amountBD.add(tipBD);

            getCurrentPaymentMean().setAmount(paymentMeanAmount);

            getCurrentPaymentMean().transactionId = transactionId;
            getCurrentPaymentMean().authorizationId = authorizationId;
            getCurrentPaymentMean().token = cardToken;
            getCurrentPaymentMean().transactionData = transactionData;
            getCurrentPaymentMean().ePaymentNumber = type;
            getCurrentPaymentMean().tenderType = tenderType;
            getCurrentPaymentMean().isLocked = true;
            getCurrentPaymentMean().setModified(true);
            getCurrentPaymentMean().cardHolder = cardWallet;
            getCurrentPaymentMean().cardType = cardBrand;
            getCurrentPaymentMean().cardNum = cardLast4;
            getCurrentPaymentMean().cardNumber = cardLast4;
            getCurrentPaymentMean().cardBin = cardBin;
            // An expiry of five characters, two month digits, a separator and two year digits,
            // becomes year 20YY, day 01 and that month in the YYYYDDMM order DateUtils reads.
            // Other non-empty lengths are only logged.
            if(cardExpiration != null && cardExpiration.length() == 5){
                try{
                    getCurrentPaymentMean().setExpirationDate(DateUtils.getDateFromYYYYDDMM("20" + cardExpiration.substring(3) + "01" + cardExpiration.substring(0,2)));
                    System.out.println("HIOPOS - PaymentMeanEditor.lockElectronicPaymentMean. GetExpirationDate: " + getCurrentPaymentMean().getExpirationDate());
                }catch(Exception ex){
                    System.out.println("HIOPOS - PaymentMeanEditor.lockElectronicPaymentMean. Exception: " + ex.getMessage());
                }
            }else if(cardExpiration != null && !cardExpiration.isEmpty()){
                System.out.println("HIOPOS - PaymentMeanEditor.lockElectronicPaymentMean. cardExpDate.length <> 5. [" + cardExpiration + "]. length: " + cardExpiration.length());
            }

            // The electronic flag makes changeOverPayment accept the overpayment even when the
            // payment mean does not support it.
            if(overPaymentBD.compareTo(BigDecimal.ZERO) != 0)
                changeOverPayment(amountBD.add(overPaymentBD), getCurrentPaymentMean(), tipBD, true);

            if (difference.compareTo(BigDecimal.ZERO) != 0) {
                if(overPaymentBD.compareTo(BigDecimal.ZERO) == 0)
                    addDefaultPaymentMean(difference);
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
                return true;
            } else
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
        }

        return false;
    }

    /**
     * Clears the transaction fields and unlocks the line. Amounts and card fields stay. The event
     * carries the current line, which need not be this one.
     */
    public void unlockPaymentMean(DocumentPaymentMean paymentMean) {
        if (paymentMean == null)
            return;

        paymentMean.transactionId = "";
        paymentMean.authorizationId = "";
        paymentMean.token = "";
        paymentMean.ePaymentNumber = 0;
        paymentMean.transactionData = "";
        paymentMean.isLocked = false;

        this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
    }

    /**
     * Locks the current line as a card payment of the given amount and returns a copy of it. Any
     * difference, multiplied by the line currency's exchange rate, goes to a new default line.
     * Differences of 0.001 or less in absolute value add no line.
     */
    public DocumentPaymentMean lockVoucherPaymentMean(BigDecimal amount, LoyaltyCard card, boolean isVipTablePayment) {
        DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();

        if (this.getCurrentPaymentMean() != null) {
            BigDecimal difference = BigDecimal.ZERO;
            BigDecimal amountBD = amount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal exchange = getCurrentPaymentMean().getCurrency().getExchangeRate();

            if (getCurrentPaymentMean().getAmountScaled().compareTo(amountBD) != 0) {  //si el importe del cobro actual es diferente de el importe pasado por parametro sacar la diferencia y generar uno nuevo de indice
                difference = getCurrentPaymentMean().getAmount().subtract(amountBD);
                difference = difference.multiply(exchange);
            }

            getCurrentPaymentMean().setNetAmount(amountBD.subtract(getCurrentPaymentMean().maxTipAmount));
            getCurrentPaymentMean().setAmount(amountBD);

            if(isVipTablePayment){
                this.getPaymentMeans().setTipAmount(getCurrentPaymentMean().maxTipAmount, getCurrentPaymentMean());
                difference = difference.add(getCurrentPaymentMean().maxTipAmount);
            }

            getCurrentPaymentMean().cardId = card.getLoyaltyCardId();
            getCurrentPaymentMean().setCardNum(card.getAlias());
            getCurrentPaymentMean().cardHolder = card.getCardHolder();
            getCurrentPaymentMean().cardType = card.getLoyaltyCardTypeName();
            getCurrentPaymentMean().isLocked = true;
            getCurrentPaymentMean().isVipTablePayment = isVipTablePayment;
            getCurrentPaymentMean().setModified(true);

            // The copy is taken before the difference line is added, so it reflects the locked
            // line even though the new line then becomes current.
            documentPaymentMean.assign(getCurrentPaymentMean(), false);

            if (difference.compareTo(BigDecimal.ZERO) != 0 && difference.abs().compareTo(new BigDecimal("0.001")) > 0) {
                addDefaultPaymentMean(difference);
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            } else
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
        }

        return documentPaymentMean;
    }

    /**
     * Clears the card fields and unlocks the line; amounts stay unchanged.
     */
    public void unlockVoucherPaymentMean(DocumentPaymentMean paymentMean) {
        if (paymentMean == null)
            return;

        paymentMean.cardNum = "";
        paymentMean.cardHolder = "";
        paymentMean.cardType = "";
        paymentMean.cardId = 0;
        paymentMean.isLocked = false;

        this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
    }

    /**
     * Same flow as the voucher lock without card data. The line becomes type 4, which the total
     * methods count as a payment, and keeps the advanced payment id.
     */
    public DocumentPaymentMean lockAdvancedPayment(BigDecimal amount, long advancedPaymentId) {
        DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();

        if (this.getCurrentPaymentMean() != null) {
            BigDecimal difference = BigDecimal.ZERO;
            BigDecimal amountBD = amount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal exchange = getCurrentPaymentMean().getCurrency().getExchangeRate();

            if (getCurrentPaymentMean().getAmountScaled().compareTo(amountBD) != 0) {  //si el importe del cobro actual es diferente de el importe pasado por parametro sacar la diferencia y generar uno nuevo de indice
                difference = getCurrentPaymentMean().getAmount().subtract(amountBD);
                difference = difference.multiply(exchange);
            }

            getCurrentPaymentMean().setNetAmount(amountBD.subtract(getCurrentPaymentMean().maxTipAmount));
            getCurrentPaymentMean().setAmount(amountBD);

            getCurrentPaymentMean().isLocked = true;
            getCurrentPaymentMean().advancedPaymentId = advancedPaymentId;
            getCurrentPaymentMean().type = 4;
            getCurrentPaymentMean().setModified(true);

            documentPaymentMean.assign(getCurrentPaymentMean(), false);

            if (difference.compareTo(BigDecimal.ZERO) != 0 && difference.abs().compareTo(new BigDecimal("0.001")) > 0) {
                addDefaultPaymentMean(difference);
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            } else
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
        }

        return documentPaymentMean;
    }


    /**
     * Locks the current line with the transaction data and leaves its amounts alone.
     */
    public void lockLoyaltyCardPaymentMean(String transactionData) {
        if (this.getCurrentPaymentMean() != null) {
            getCurrentPaymentMean().transactionData = transactionData;
            getCurrentPaymentMean().isLocked = true;
            getCurrentPaymentMean().setModified(true);
        }
    }

    /**
     * Keeps the given amount on the current line and renames it to the payment mean id when the
     * lookup finds it. It marks the line as a loyalty payment and locks it. The rest of the scaled
     * net goes to a new default line. Example: net 30, amount 20 gives a line of 20 and a new line
     * of 10.
     */
    public void lockAndChangePaymentMean(BigDecimal amount, String transactionData, int paymentMeanId) {
        if (this.getCurrentPaymentMean() != null) {
            BigDecimal netAmount = this.getCurrentPaymentMean().getNetAmountScaled();
            netAmount = netAmount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal keepAmount = amount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal difference = BigDecimal.ZERO;

            if (netAmount.compareTo(keepAmount) != 0) {  //si el importe del cobro actual es diferente de el importe pasado por parametro sacar la diferencia y generar uno nuevo de indice
                difference = netAmount.subtract(keepAmount);
            }
            PaymentMean pm = getPaymentMean(paymentMeanId);
            if(pm != null){
                getCurrentPaymentMean().paymentMeanId = paymentMeanId;
                getCurrentPaymentMean().setPaymentMeanName(pm.getName());
            }

            getCurrentPaymentMean().setNetAmount(keepAmount);
            getCurrentPaymentMean().setAmount(keepAmount);

            getCurrentPaymentMean().transactionData = transactionData;
            getCurrentPaymentMean().cardType = "LOYALTY";
            getCurrentPaymentMean().isLocked = true;
            this.getCurrentPaymentMean().setModified(true);

            if (difference.abs().compareTo(BigDecimal.ZERO) != 0) {
                this.addDefaultPaymentMean(difference);
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            } else
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
        }
    }

    /**
     * Same as lockAndChangePaymentMean, but the payment mean of the line stays the same.
     */
    public void lockLoyaltyCardPaymentMean(BigDecimal amount, String transactionData) {
        if (this.getCurrentPaymentMean() != null) {
            BigDecimal netAmount = this.getCurrentPaymentMean().getNetAmountScaled();
            netAmount = netAmount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal keepAmount = amount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
            BigDecimal difference = BigDecimal.ZERO;

            if (netAmount.compareTo(keepAmount) != 0) {  //si el importe del cobro actual es diferente de el importe pasado por parametro sacar la diferencia y generar uno nuevo de indice
                difference = netAmount.subtract(keepAmount);
            }

            getCurrentPaymentMean().setNetAmount(keepAmount);
            getCurrentPaymentMean().setAmount(keepAmount);

            getCurrentPaymentMean().transactionData = transactionData;
            getCurrentPaymentMean().cardType = "LOYALTY";
            getCurrentPaymentMean().isLocked = true;
            this.getCurrentPaymentMean().setModified(true);

            if (difference.abs().compareTo(BigDecimal.ZERO) != 0) {
                this.addDefaultPaymentMean(difference);
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            } else
                this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
        }
    }

    /**
     * Settles the current line from a CashDro summary. Remaining is the line's net plus tip minus
     * the summary amount and change, rounded to the document decimals. Zero locks the line, and a
     * non-zero change is recorded negated with target 1000000. Returns true only in that case.
     */
    public boolean updateAndlockCashDroPaymentMean(CashdroPaymentSummary summary, int cashdroId, long operationId){
        DocumentPaymentMean currentPayment = getCurrentPaymentMean();
        // setPaymentMean can refuse this switch, for instance when the id is already CashDro or
        // the line is locked. The remaining steps run either way.
        this.setPaymentMean(this.getCashDroPaymentMean());
        currentPayment.setModified(true);
        currentPayment.cashdroId = cashdroId;
        if(operationId > 0)
            currentPayment.transactionId = String.valueOf(operationId);

        // A tip line is given the same CashDro device and transaction id as the payment line.
        if(currentPayment.getTipAmount().compareTo(BigDecimal.ZERO) != 0){//la línea de propina comparte la operación del cashdro
            DocumentPaymentMean tipLine = this.getPaymentMeans().getRelatedTipLine(currentPayment.lineNumber);
            if (tipLine != null) {
                tipLine.cashdroId = cashdroId;
                tipLine.transactionId = currentPayment.transactionId;
                tipLine.setModified(true);
            }
        }

        // Example: net 50, tip 0, summary amount 40, change 0 gives remaining 10. The line is
        // locked at 40 and an unlocked line for 10 is added.
        BigDecimal totalAmount = summary.getAmount().add(summary.getChange());
        BigDecimal remainingAmount = currentPayment.getNetAmount().add(currentPayment.getTipAmount()).subtract(totalAmount).setScale(getDocumentCurrency().decimalCount,RoundingMode.HALF_UP);

        if(remainingAmount.compareTo(BigDecimal.ZERO) == 0){
            currentPayment.setAmount(summary.getAmount());
            currentPayment.isLocked = true;
            if (summary.getChange().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal cashDropChange = summary.getChange().negate();
                this.getPaymentMeans().setChangeAmount(cashDropChange, 1000000, cashdroId, getDocumentCurrency(), operationId);
            }

            this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, this.getCurrentPaymentMean());
            return true;
        }else if(remainingAmount.compareTo(BigDecimal.ZERO) > 0){
            //Faltan depositar algunos billetes
            globalAuditManager.audit("TOTAL - NOT ALL PAID", "Locking Cashdro payment mean and generate Cash with remainder " + remainingAmount);

            // The tip is cleared before the new line is added and re-applied through changeTip to
            // that line, which is current by then.
            BigDecimal currentTip = currentPayment.getTipAmount();
            currentPayment.setAmount(totalAmount);
            currentPayment.setNetAmount(totalAmount);
            if(currentTip.compareTo(BigDecimal.ZERO) != 0)
                this.getPaymentMeans().clearTip();

            currentPayment.isLocked = true;
            // The rest uses cash when it is visible in the shop, otherwise CashDro again.
            this.addDefaultPaymentMean(remainingAmount, isCashVisibleInShop() ? this.getCashPaymentMean() : this.getCashDroPaymentMean());
            if(currentTip.compareTo(BigDecimal.ZERO) != 0)
                this.changeTip(currentTip);
            getCurrentPaymentMean().isLocked = false;
            this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            return false;
        }else{//No se ha entregado todo el cambio
            // Example: net 50, summary amount 50, change 5 gives remaining -5. The line net
            // becomes 55, and a locked cash line of -5 is added with a message showing 5.
            globalAuditManager.audit("TOTAL - NOT EXPECTED", "Change not delivered " + remainingAmount);
            this.setPaymentMean(this.getCashDroPaymentMean());
            currentPayment.setAmount(summary.getAmount());
            currentPayment.setNetAmount(currentPayment.getNetAmount().add(remainingAmount.negate()));
            currentPayment.isLocked = true;
            if (summary.getChange().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal cashDropChange = summary.getChange().negate();
                this.getPaymentMeans().setChangeAmount(cashDropChange, 1000000, cashdroId, getDocumentCurrency(), operationId);
            }
            this.changeCurrentPaymentMean(this.getPaymentMeans().addNewLine(0));
            DocumentPaymentMean newPaymentMean = this.getCurrentPaymentMean();
            PaymentMean paymentMean = getCashPaymentMean();
            if (paymentMean != null)
                setPaymentMeanWithoutChecks(paymentMean);
            newPaymentMean.setAmount(remainingAmount);
            newPaymentMean.setNetAmount(remainingAmount);
            newPaymentMean.isLocked = true;
            getCurrentPaymentMean().isLocked = true;
            this.documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, this.getCurrentPaymentMean());
            String message = MsgCloud.getMessage("CashDroCannotReturnAmount")  + " " + DecimalUtils.getAmountAsString(remainingAmount.negate(), newPaymentMean.getCurrency().decimalCount, newPaymentMean.getCurrency().getInitials(), newPaymentMean.getCurrency().initialsBefore);
            this.documentEditor.sendMessage(104, message);
        }
        return false;
    }

    /**
     * Needs a current line. It clears the change, spare and tip lines and sets the current line's
     * amount back to its net amount.
     */
    private void clearChange_Spare_Tip() {
        if (this.getCurrentPaymentMean() != null) {
            this.getPaymentMeans().clearChange();
            this.getPaymentMeans().clearSpareAmount();
            this.getPaymentMeans().clearTip();
            getCurrentPaymentMean().setAmount(getCurrentPaymentMean().getNetAmount());
        }
    }

    /**
     * True as soon as any line, of any type, is locked.
     */
    public boolean arePaymentMeansLocked() {
        for (DocumentPaymentMean dpm : this.getPaymentMeans())
            if (dpm.isLocked)
                return true;

        return false;
    }

    /**
     * One DAO lookup per type 0 line; the first payment mean that opens the drawer decides. Lookup
     * failures are skipped.
     */
    public boolean mustOpenCashDrawer() {
        for (DocumentPaymentMean dpm : this.getPaymentMeans()) {
            try {
                if (dpm.type == 0) {
                    PaymentMean pm = this.daoPaymentMean.getPaymentMeanById(dpm.paymentMeanId);
                    if (pm != null && pm.openCashDrawer) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                //No se pudo verificar el tipo de forma de pago. No hacemos nada
            }
        }

        return false;
    }

    /**
     * Each recalculation is followed by reconciling the lines. checkPaymentMeanAmounts can add
     * lines through addDefaultPaymentMean, which comes back here.
     */
    private void calculateDocument(){
        this.documentEditor.recalculate();
        checkPaymentMeanAmounts();
    }

    /**
     * Copies the saved identity, overpayment and charge/discount settings onto the given line and
     * marks it unmodified. It then drops the snapshot, so a second call does nothing until
     * setPaymentMean saves a new one.
     */
    public void resetPaymentMean(DocumentPaymentMean paymentMean){
        if(originalPaymentMean != null){
            paymentMean.paymentMeanId=originalPaymentMean.paymentMeanId;
            paymentMean.isCreditPaymentMean=originalPaymentMean.isCreditPaymentMean;
            paymentMean.setPaymentMeanName(originalPaymentMean.getPaymentMeanName());
            paymentMean.isOverPaymentSupported=originalPaymentMean.isOverPaymentSupported;
            paymentMean.overPaymentType=originalPaymentMean.overPaymentType;

            //Cargos y descuentos
            paymentMean.paymentMeanChargeDiscountType=originalPaymentMean.paymentMeanChargeDiscountType;
            paymentMean.paymentMeanChargeDiscountValue=originalPaymentMean.paymentMeanChargeDiscountValue;
            paymentMean.paymentMeanChargeDiscountTaxId=originalPaymentMean.paymentMeanChargeDiscountTaxId;

            paymentMean.setModified(false);

            originalPaymentMean = null;
        }
    }

    /**
     * Refreshes the current line's promotions flag from its payment mean. An unknown id or a
     * missing current line changes nothing.
     */
    public void updateCurrentPaymentMeanPromotionsRecalculated(){
        if(getCurrentPaymentMean() != null){
            PaymentMean _paymentMean = getPaymentMean(getCurrentPaymentMean().paymentMeanId);

            if(_paymentMean != null)
                getCurrentPaymentMean().arePromotionsRecalculated = _paymentMean.mustRecalculatePromotions;
        }
    }
}
