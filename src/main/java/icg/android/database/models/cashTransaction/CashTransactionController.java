package icg.android.database.models.cashTransaction;

import icg.android.database.models.configuration.ConfigurationException;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.paymentMean.PaymentMeanLoader;
import icg.android.database.services.shop.DaoCashBox;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBoxTransaction;
import icg.tpv.entities.shop.Shop;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * A cash in, cash out (or payment) or initial cash of the terminal while the user makes it: its
 * amount, payment mean, currency, date and time, comment, provider, reason and the other cash box
 * the money moves from or to, until it is totalized (saved). Failures reach the listener's
 * onException.
 */
public class CashTransactionController {

    /** The loyalty card the transaction charges or pays, when it comes from one. */
    public int cardId;
    public String alias;
    public int customerId;
    /** The most the transaction may take out (a card balance); 0 when there is no limit. */
    public BigDecimal maxAmount = BigDecimal.ZERO;
    /** The currency of the card balance the transaction pays, 0 when none. */
    public int originCardCurrencyId;

    private final IConfiguration configuration;
    private final CashTransactionEditor editor;
    private final PaymentMeanLoader paymentMeanLoader;
    private final DaoCashBox daoCashBox;
    private OnCashTransactionEventListener listener;
    private boolean isPayment = false;
    private PaymentMean paymentMean;

    @Inject
    public CashTransactionController(IConfiguration configuration, CashTransactionEditor editor, PaymentMeanLoader paymentMeanLoader, DaoCashBox daoCashBox) {
        this.configuration = configuration;
        this.editor = editor;
        this.paymentMeanLoader = paymentMeanLoader;
        this.daoCashBox = daoCashBox;
    }

    public void setOnCashTransactionEventListener(OnCashTransactionEventListener listener) {
        this.listener = listener;
    }

    /**
     * True when the cash out pays something (a supplier, a card balance) rather than moving cash.
     */
    public void setIsPayment(boolean isPayment) {
        this.isPayment = isPayment;
    }

    public boolean isPayment() {
        return isPayment;
    }

    /**
     * Starts a cash in, or the initial cash of the drawer when isCashIn is false.
     */
    public void newCashIn(boolean isCashIn) {
        newDocument(isCashIn ? CashTransactionEditor.KIND_CASH_IN : CashTransactionEditor.KIND_INITIAL_CASH);
    }

    public void newCashOut() {
        newDocument(CashTransactionEditor.KIND_CASH_OUT);
    }

    private void newDocument(int kind) {
        try {
            editor.newDocument(kind);
            paymentMean = configuration.getPaymentMean(editor.getDocumentPaymentMean().paymentMeanId);
            sendDocumentChange();
        } catch (ConnectionException | ConfigurationException e) {
            sendException(e);
        }
    }

    public Document getDocument() {
        return editor.getDocument();
    }

    public Shop getShopInfo() {
        return configuration.getShop();
    }

    public BigDecimal getNetAmount() {
        BigDecimal netAmount = getDocument().getHeader().getNetAmount();
        return netAmount == null ? BigDecimal.ZERO : netAmount;
    }

    /**
     * The payment mean of the transaction.
     */
    public PaymentMean getPaymentMean() {
        return paymentMean;
    }

    /**
     * The first of the given payment means when a card balance is subtracted and there are some,
     * cash otherwise.
     */
    public void assignDefaultPaymentMean(boolean subtractLoyaltyBalance, List<PaymentMean> paymentMeanList) {
        if (subtractLoyaltyBalance && paymentMeanList != null && !paymentMeanList.isEmpty())
            setPaymentMean(paymentMeanList.get(0));
        else
            setDefaultPaymentMean();
    }

    /**
     * Cash.
     */
    public void setDefaultPaymentMean() {
        PaymentMean cash = configuration.getPaymentMean(1);
        if (cash != null)
            setPaymentMean(cash);
    }

    public void setPaymentMean(PaymentMean paymentMean) {
        this.paymentMean = paymentMean;
        editor.setPaymentMean(paymentMean);
        if (listener != null)
            listener.onPaymentMeanChange(paymentMean.supportOverPayment);
        sendDocumentChange();
    }

    public void setCurrency(int currencyId) {
        try {
            Currency currency = editor.setCurrency(currencyId);
            if (currency != null && listener != null)
                listener.onCurrencyChange(currency);
            sendDocumentChange();
        } catch (ConnectionException e) {
            sendException(e);
        }
    }

    public void setTransactionAmount(BigDecimal amount) {
        editor.setAmount(amount);
        sendDocumentChange();
    }

    public void setTransactionTenderedAmount(BigDecimal amount) {
        editor.setTenderedAmount(amount);
        sendDocumentChange();
    }

    public String getCurrentComment() {
        return getDocument().getHeader().getObservations();
    }

    public void setComment(String comment) {
        getDocument().getHeader().setObservations(comment);
        sendDocumentChange();
    }

    /**
     * The day of the transaction; its time of day stays.
     */
    public void setTransactionDate(Date date) {
        DocumentHeader header = getDocument().getHeader();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar dateTime = getStartCalendar(header);
        dateTime.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        header.setStartDate(dateTime.getTime());
        sendDocumentChange();
    }

    /**
     * The hour and minute of the transaction; its day stays.
     */
    public void setTransactionTime(Time time) {
        DocumentHeader header = getDocument().getHeader();
        Calendar hour = Calendar.getInstance();
        hour.setTime(time);
        Calendar dateTime = getStartCalendar(header);
        dateTime.set(Calendar.HOUR_OF_DAY, hour.get(Calendar.HOUR_OF_DAY));
        dateTime.set(Calendar.MINUTE, hour.get(Calendar.MINUTE));
        header.setStartDate(dateTime.getTime());
        sendDocumentChange();
    }

    private static Calendar getStartCalendar(DocumentHeader header) {
        Calendar calendar = Calendar.getInstance();
        if (header.getStartDate() != null)
            calendar.setTime(header.getStartDate());
        return calendar;
    }

    public void setProvider(int providerId, String providerName) {
        getDocument().getHeader().providerId = providerId == 0 ? null : providerId;
        getDocument().getHeader().alias = providerName;
        sendDocumentChange();
    }

    public void setCashOutReasonId(int cashOutReasonId, String cashOutReasonName) {
        getDocument().getHeader().cashOutReasonId = cashOutReasonId;
        getDocument().getHeader().cashOutReason = cashOutReasonName;
        sendDocumentChange();
    }

    /**
     * The cash machine the amount went through.
     */
    public void setCashdroDeviceId(int cashdroDeviceId) {
        editor.getDocumentPaymentMean().cashdroId = cashdroDeviceId;
        sendDocumentChange();
    }

    /**
     * Tells the listener the transaction as it stands.
     */
    public void sendDocumentChange() {
        if (listener != null && getDocument() != null)
            listener.onDocumentChange(getDocument());
    }

    /**
     * The other cash boxes of the shop the money of a cash in can come from.
     */
    public List<CashBoxTransaction> getCashBoxTransactionsForCashIn() {
        return getOtherCashBoxes(CashTransactionEditor.KIND_CASH_IN);
    }

    /**
     * The other cash boxes of the shop the money of a cash out can go to.
     */
    public List<CashBoxTransaction> getCashBoxTransactionsForCashOut() {
        return getOtherCashBoxes(CashTransactionEditor.KIND_CASH_OUT);
    }

    /**
     * The cash boxes a payment can be taken from: the terminal's and the shop's small cash box.
     */
    public List<CashBoxTransaction> getCashBoxTransactionsForPayment() {
        List<CashBoxTransaction> result = new ArrayList<>();
        int posCashBoxId = configuration.getPos().cashBoxId;
        for (CashBoxTransaction transaction : getCashBoxes(CashTransactionEditor.KIND_CASH_OUT)) {
            if (transaction.cashBoxId == posCashBoxId || transaction.cashBoxId == configuration.getShop().smallCashBoxId)
                result.add(transaction);
        }
        return result;
    }

    private List<CashBoxTransaction> getOtherCashBoxes(int kind) {
        List<CashBoxTransaction> result = new ArrayList<>();
        int posCashBoxId = configuration.getPos().cashBoxId;
        for (CashBoxTransaction transaction : getCashBoxes(kind)) {
            if (transaction.cashBoxId != posCashBoxId)
                result.add(transaction);
        }
        return result;
    }

    private List<CashBoxTransaction> getCashBoxes(int kind) {
        try {
            return daoCashBox.getShopCashBoxes(configuration.getShop().shopId, kind);
        } catch (ConnectionException e) {
            sendException(e);
            return new ArrayList<>();
        }
    }

    /**
     * The other cash box of the transaction: where a cash in comes from and where a cash out goes
     * to; for a payment, the cash box it is taken from.
     */
    public void setCashBoxTransaction(CashBoxTransaction cashBoxTransaction) {
        DocumentHeader header = getDocument().getHeader();
        if (getDocument().getDocumentKind() == CashTransactionEditor.KIND_CASH_OUT) {
            if (isPayment)
                header.sourceCashBoxId = cashBoxTransaction.cashBoxId;
            else
                header.targetCashBoxId = cashBoxTransaction.cashBoxId;
        } else
            header.sourceCashBoxId = cashBoxTransaction.cashBoxId;
        if (listener != null)
            listener.onCashBoxTransactionChanged(cashBoxTransaction);
        sendDocumentChange();
    }

    /**
     * Saves the transaction; false (and onException) when it could not be saved.
     */
    public boolean totalize() {
        try {
            editor.save(isPayment);
            return true;
        } catch (ConnectionException e) {
            sendException(e);
            return false;
        }
    }

    /**
     * Brings the saved transactions into the cash count of the Z in course.
     */
    public void contabilizeCashCount() {
        editor.contabilizeCashCount();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
