package icg.android.database.models.pendingPayments;

import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Shop;
import icg.common.datasource.exceptions.ConnectionException;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Runs the pending payments screen: the collection of what a customer owes, the collection of one
 * ticket, the loading of balance to a card (by the terminal or by a payment gateway) and the
 * advanced payments. The amounts and the cash-in document are kept by the PendingPaymentsEditor;
 * this controller adds the mode of the screen, the date given to the payment and the card read.
 * Failures go to the listener's onException.
 */
public class PendingPaymentsController {

    private final IConfiguration configuration;
    private final PendingPaymentsEditor editor;
    private final CashCountBuilder cashCountBuilder;

    private OnPendingPaymentsEditorListener listener = new OnPendingPaymentsEditorListener() {};

    /** Only the receivables of one ticket are collected. */
    public boolean isOneTicketCollect = false;
    /** The ticket collected when isOneTicketCollect. */
    public UUID docmentIdToCollect;
    /** A card is charged (its balance loaded) rather than a debt collected. */
    public boolean isChargingCard = false;
    /** The card is charged so that it pays afterwards. */
    public boolean isChargingForPayment = false;
    /** An advanced payment, saved through the cloud. */
    public boolean isAdvancedPayment = false;
    /** What identifies the card read: its alias, or the data a gateway gave. Never null. */
    public String cardInfo = "";

    private String referenceDoc;
    private LoyaltyCard loyaltyCard;
    private java.sql.Date transactionDate;
    private Time transactionTime;

    @Inject
    public PendingPaymentsController(IConfiguration configuration, PendingPaymentsEditor editor, CashCountBuilder cashCountBuilder) {
        this.configuration = configuration;
        this.editor = editor;
        this.cashCountBuilder = cashCountBuilder;

        long now = System.currentTimeMillis();
        transactionDate = new java.sql.Date(now);
        transactionTime = new Time(now);
    }

    public void setOnPendingPaymentsEditorListener(OnPendingPaymentsEditorListener listener) {
        this.listener = listener != null ? listener : new OnPendingPaymentsEditorListener() {};
        editor.setOnPendingPaymentsEditorListener(listener);
    }

    /** The shop shown at the head of the payment receipt. */
    public Shop getShopInfo() {
        return configuration.getShop();
    }

    // MODES ----------------------------------------------------------------------------------------

    /**
     * Whether the payments go through the fiscal printer: the editor then hands the settled
     * receivables to the listener instead of sending them to the cloud.
     */
    public void setEditorUsesFiscalPrinter(boolean usesFiscalPrinter) {
        editor.isUsingFiscalPrinter = usesFiscalPrinter;
    }

    public boolean editorUsesFiscalPrinter() {
        return editor.isUsingFiscalPrinter;
    }

    /** Balance is loaded to a card; new cards go to the customer given, or to none with 0. */
    public void activateCardBalanceIncrementMode(int customerIdForNewCards) {
        editor.setCardBalanceIncrementMode(true, customerIdForNewCards);
    }

    public boolean isCardBalanceIncrementModeActivated() {
        return editor.isCardBalanceIncrementMode();
    }

    /** Balance is loaded to a card read and charged by a payment gateway. */
    public void activateGatewayIncrementMode() {
        editor.setGatewayIncrementMode(true);
    }

    public boolean isGatewayIncrementMode() {
        return editor.isGatewayIncrementMode();
    }

    /** The document the payment refers to, stored in the cash-in. */
    public void setReferenceDoc(String referenceDoc) {
        this.referenceDoc = referenceDoc;
    }

    // CUSTOMER AND CARD ----------------------------------------------------------------------------

    /** Loads what the customer owes; onCacheLoaded follows. */
    public void setCustomer(Customer customer) {
        editor.setCustomer(customer);
    }

    public boolean isCustomerLoaded() {
        return editor.isCustomerLoaded();
    }

    public String getCardInfo() {
        return cardInfo == null ? "" : cardInfo;
    }

    public LoyaltyCard getLoyaltyCard() {
        return loyaltyCard;
    }

    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
    }

    /** The alias of the loyalty card loaded, or the card read when none was loaded. */
    public String getLoyaltyCardAlias() {
        if (loyaltyCard != null && loyaltyCard.getAlias() != null)
            return loyaltyCard.getAlias();
        return getCardInfo();
    }

    public Currency getLoyaltyCardCurrency() {
        return editor.getLoyaltyCardCurrency();
    }

    public void setLoyaltyCardCurrency(Currency currency) {
        editor.setLoyaltyCardCurrency(currency);
    }

    // DATE -----------------------------------------------------------------------------------------

    /** The day the payment is recorded on; today unless another was chosen. */
    public java.sql.Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(java.sql.Date date) {
        if (date != null)
            transactionDate = date;
    }

    /** The hour the payment is recorded at; the opening time of the screen unless changed. */
    public Time getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(Time time) {
        if (time != null)
            transactionTime = time;
    }

    /** The transaction date at the transaction hour and minute. */
    private Date getAssignedDate() {
        Calendar date = Calendar.getInstance();
        date.setTime(transactionDate);

        Calendar time = Calendar.getInstance();
        time.setTime(transactionTime);

        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        date.set(Calendar.SECOND, time.get(Calendar.SECOND));
        date.set(Calendar.MILLISECOND, 0);

        return date.getTime();
    }

    // PAYMENT MEANS --------------------------------------------------------------------------------

    /** The payment means offered, the first of which is the fallback default. */
    public void setPaymentMeans(List<PaymentMean> paymentMeans) {
        editor.setPaymentMeans(paymentMeans);
    }

    /** Selects cash, or the first mean offered when cash is not found. */
    public PaymentMean setDefaultPaymentMean() {
        return setDefaultPaymentMean(true);
    }

    /**
     * Selects cash when findCash, otherwise (or when cash is not found) the first mean offered.
     * Null when neither can be selected.
     */
    public PaymentMean setDefaultPaymentMean(boolean findCash) {
        try {
            return editor.setDefaultPaymentMean(findCash);
        } catch (ConnectionException e) {
            listener.onException(e);
            return null;
        }
    }

    public void setPaymentMean(PaymentMean paymentMean) {
        editor.setPaymentMean(paymentMean);
    }

    public PaymentMean getSelectedPaymentMean() {
        return editor.getSelectedPaymentMean();
    }

    public void setPaymentCurrency(Currency currency) {
        editor.setPaymentCurrency(currency);
    }

    /** The concept of the cash-in. */
    public void setComment(String comment) {
        editor.setComment(comment);
    }

    // AMOUNTS --------------------------------------------------------------------------------------

    /** Sends a page (from 0) of the customer's receivables to onPageLoaded. */
    public void getReceivablesPage(int pageNumber, int pageSize) {
        editor.getReceivablesPage(pageNumber, pageSize);
    }

    /**
     * Marks every receivable of the ticket being collected to be paid in full and returns their
     * sum; zero when nothing is owed.
     */
    public BigDecimal initializeOneTicketCollect() {
        if (docmentIdToCollect == null)
            return BigDecimal.ZERO;

        return editor.initializeOneTicketCollect(docmentIdToCollect);
    }

    public void setRecordAmountToPay(Receivable receivable, BigDecimal amount) {
        editor.setRecordAmountToPay(receivable, amount);
    }

    public BigDecimal getTotalPendingAmount() {
        return editor.getTotalPendingAmount();
    }

    public void setTotalPendingAmount(BigDecimal amount) {
        editor.setTotalPendingAmount(amount);
    }

    /** The amount is in the payment currency and is kept in the default one. */
    public void setTotalPendingAmountWithDefaultCurrency(BigDecimal amount) {
        editor.setTotalPendingAmountWithDefaultCurrency(amount);
    }

    public BigDecimal getTotalAmountToPay() {
        return editor.getTotalAmountToPay();
    }

    public void setTotalAmountToPay(BigDecimal amount) {
        editor.setTotalAmountToPay(amount);
    }

    /** The amount is in the payment currency and is kept in the default one. */
    public void setTotalAmountToPayWithDefaultCurrency(BigDecimal amount) {
        editor.setTotalAmountToPayWithDefaultCurrency(amount);
    }

    public BigDecimal getTenderedAmount() {
        return editor.getTenderedAmount();
    }

    public void setTenderedAmount(BigDecimal amount) {
        editor.setTenderedAmount(amount);
    }

    /** Converts the tendered amount to the currency now chosen to pay with. */
    public void setTenderedAmountWithCurrency(Currency currency) {
        editor.setTenderedAmountWithCurrency(currency);
    }

    public BigDecimal getChangeAmount() {
        return editor.getChangeAmount();
    }

    // TOTALIZATION ---------------------------------------------------------------------------------

    /**
     * Builds the cash-in of the amounts chosen, paid in the currency given and dated at the
     * transaction date and hour. False, with the reason sent to onException, when there is no
     * amount or no payment mean.
     */
    public boolean generateDocumentToTotalize(Currency currency) {
        try {
            editor.generateDocumentToTotalize(referenceDoc, currency, getAssignedDate());
            return editor.getNewPendingPayment() != null;
        } catch (Exception e) {
            listener.onException(e);
            return false;
        }
    }

    /** The cash-in built by generateDocumentToTotalize. */
    public Document getNewPendingPayment() {
        return editor.getNewPendingPayment();
    }

    /**
     * Saves the payment: an advanced payment is sent to the cloud first; anything else settles
     * the receivables (or, when loading a card, saves the cash-in at once). onPendingPaymentSaved
     * follows.
     */
    public void totalize() {
        try {
            if (isAdvancedPayment)
                editor.saveAdvancedPayment();
            else
                editor.totalize();
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    /**
     * Applies what the CashDro collected to the cash-in, in the currency of its payment line.
     * False when the amounts could not be matched.
     */
    public boolean updatePendingPaymentsWithCashDro(List<CashdroPaymentSummary> paymentSummaries, int cashdroId) {
        if (paymentSummaries == null || paymentSummaries.isEmpty() || getNewPendingPayment() == null)
            return false;

        return editor.updatePendingPaymentsWithCashDro(getSummaryInPaymentCurrency(paymentSummaries), cashdroId);
    }

    /**
     * The summaries in the currency of the first payment line, added up. Without one in that
     * currency, the first summary.
     */
    private CashdroPaymentSummary getSummaryInPaymentCurrency(List<CashdroPaymentSummary> paymentSummaries) {
        DocumentPaymentMean paymentMean = getNewPendingPayment().getPaymentMeans().get(0);
        int currencyId = paymentMean.getCurrency() != null ? paymentMean.getCurrency().currencyId : 0;

        List<CashdroPaymentSummary> inCurrency = new ArrayList<>();
        for (CashdroPaymentSummary summary : paymentSummaries) {
            if (summary.currencyId == currencyId)
                inCurrency.add(summary);
        }

        if (inCurrency.isEmpty())
            return paymentSummaries.get(0);

        if (inCurrency.size() == 1)
            return inCurrency.get(0);

        CashdroPaymentSummary total = new CashdroPaymentSummary();
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal change = BigDecimal.ZERO;
        for (CashdroPaymentSummary summary : inCurrency) {
            amount = amount.add(summary.getAmount() != null ? summary.getAmount() : BigDecimal.ZERO);
            change = change.add(summary.getChange() != null ? summary.getChange() : BigDecimal.ZERO);
        }
        total.currencyId = currencyId;
        total.setAmount(amount);
        total.setChange(change);
        total.setExchangeRate(inCurrency.get(0).getExchangeRate());
        return total;
    }

    /** Sends the receivables, with their new balances, to the cloud. */
    public void changeCustomerPendingPayments(List<Receivable> receivables) {
        editor.changeCustomerPendingPayments(receivables);
    }

    public boolean isChangingCustomerPendingPayments() {
        return editor.isChangingCustomerPendingPayments();
    }

    public void resetChangeCustomerPendingPayments() {
        editor.resetChangeCustomerPendingPayments();
    }

    /**
     * After a failed change, asks the cloud whether it was applied anyway: the cash-in is then
     * saved, otherwise the change is sent again.
     */
    public void checkCustomerPendingPaymentsHasChanged() {
        editor.checkCustomerPendingPaymentsHasChanged();
    }

    /** Cancels the cash-in saved, with a cash-out of the same amount. */
    public void revertCurrentCashIn() {
        try {
            editor.revertCashIn();
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    public void markCashInAsPendingToExport() throws ConnectionException {
        editor.markCashInAsPendingToExport();
    }

    /** Adds the documents saved to the cash count, on a thread of its own. */
    public void contabilizeCashCountTransactions() {
        cashCountBuilder.execute();
    }

    /** The ids of the sales left fully paid. */
    public ArrayList<String> getPayedSales() {
        return editor.getPayedSales();
    }
}
