package icg.android.kiosk.controller;

import icg.android.database.models.cashTransaction.CashTransactionEditor;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.inject.Inject;

/**
 * The cash transactions a kiosk makes for a loyalty card: a cash in that loads the card's balance
 * and a cash out that spends it. The amount is the one the customer asked for on the card
 * (getAmountToAddToBalance); it is paid through the cash machine or a payment gateway and the
 * transaction is saved into the cash count of the Z in course.
 */
public class KioskCashTransactionController {

    private final IConfiguration configuration;
    public final CashTransactionEditor editor;
    private final DaoPaymentMean daoPaymentMean;
    private final GatewayReceiptEditor receiptEditor;
    private OnExceptionListener listener;

    private LoyaltyCard currentLoyaltyCard;

    @Inject
    public KioskCashTransactionController(IConfiguration configuration, CashTransactionEditor editor, DaoPaymentMean daoPaymentMean,
                                          GatewayReceiptEditor receiptEditor) {
        this.configuration = configuration;
        this.editor = editor;
        this.daoPaymentMean = daoPaymentMean;
        this.receiptEditor = receiptEditor;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
        receiptEditor.setOnExceptionListener(listener);
    }

    /** Starts a cash in that loads the card with the amount asked on it. */
    public void newCashIn(LoyaltyCard loyaltyCard) {
        newTransaction(CashTransactionEditor.KIND_CASH_IN, loyaltyCard);
    }

    /** Starts a cash out that spends the amount asked on the card. */
    public void newCashOut(LoyaltyCard loyaltyCard) {
        newTransaction(CashTransactionEditor.KIND_CASH_OUT, loyaltyCard);
    }

    private void newTransaction(int kind, LoyaltyCard loyaltyCard) {
        try {
            editor.newDocument(kind);
            currentLoyaltyCard = loyaltyCard;

            BigDecimal amount = loyaltyCard != null && loyaltyCard.getAmountToAddToBalance() != null ? loyaltyCard.getAmountToAddToBalance() : BigDecimal.ZERO;
            editor.setAmount(amount.setScale(configuration.getDefaultCurrency().decimalCount, RoundingMode.HALF_UP));

            if (loyaltyCard != null) {
                getCurrentDocument().getHeader().loyaltyCardNumber = loyaltyCard.getAlias();
                getCurrentDocument().getHeader().cardId = loyaltyCard.getLoyaltyCardId();
                getCurrentDocument().getHeader().loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /** The transaction in course, null before the first one. */
    public Document getCurrentDocument() {
        return editor.getDocument();
    }

    public DocumentPaymentMean getCurrentDocumentPaymentMean() {
        return getCurrentDocument() == null ? null : editor.getDocumentPaymentMean();
    }

    public LoyaltyCard getCurrentLoyaltyCard() {
        return currentLoyaltyCard;
    }

    /** The amount really moved, when the cash machine took a different one. */
    public void updateNetAmount(BigDecimal amount) {
        editor.setAmount(amount);
        if (currentLoyaltyCard != null)
            currentLoyaltyCard.setAmountToAddToBalance(amount);
    }

    /** The transaction goes through the cash machine. */
    public DocumentPaymentMean initializeCashdroPaymentMean() {
        return initializePaymentMean(getCashdroPaymentMean());
    }

    /** The transaction goes through the payment gateway of the payment mean. */
    public DocumentPaymentMean initializePaymentGatewayPaymentMean(PaymentMean paymentMean) {
        return initializePaymentMean(paymentMean);
    }

    private DocumentPaymentMean initializePaymentMean(PaymentMean paymentMean) {
        if (getCurrentDocument() == null)
            return null;
        if (paymentMean != null)
            editor.setPaymentMean(paymentMean);
        return editor.getDocumentPaymentMean();
    }

    private PaymentMean getCashdroPaymentMean() {
        try {
            return daoPaymentMean.getCashDroPaymentMean();
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    /**
     * Saves the transaction paid through the cash machine; comment is the text its receipt shows.
     * False (and the listener told) when it could not be saved.
     */
    public boolean totalizeWithCashdroPaymentMean(int cashdroId, String comment) {
        if (getCurrentDocument() == null)
            return false;
        DocumentPaymentMean paymentMean = editor.getDocumentPaymentMean();
        paymentMean.cashdroId = cashdroId;
        paymentMean.setModified(true);
        return totalize(comment);
    }

    /**
     * Saves the transaction paid by card, with the gateway's data and receipt; comment is the text
     * its receipt shows. False (and the listener told) when it could not be saved.
     */
    public boolean totalizeWithCreditCardPaymentMean(CreditCardPaymentResponse response, List<ReceiptLine> receiptLines, String comment) {
        if (getCurrentDocument() == null)
            return false;

        DocumentPaymentMean paymentMean = editor.getDocumentPaymentMean();
        if (response != null) {
            if (response.netAmount != 0)
                updateNetAmount(BigDecimal.valueOf(response.netAmount).setScale(paymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP));
            paymentMean.ePaymentNumber = response.ePaymentNumber;
            paymentMean.transactionId = response.transactionId;
            paymentMean.authorizationId = response.authorizationId;
            paymentMean.token = response.token;
            paymentMean.transactionData = response.transactionData;
            paymentMean.tenderType = response.tenderType;
            paymentMean.cardBin = response.cardBin;
            paymentMean.cardHolder = response.cardHolder;
            paymentMean.cardType = response.cardType;
            paymentMean.cardNumber = response.cardNumber;
            paymentMean.isLocked = true;
        }
        if (receiptLines != null) {
            paymentMean.getGatewayReceiptLines().clear();
            paymentMean.getGatewayReceiptLines().addAll(GatewayReceiptEditor.convertReceiptLines(receiptLines));
        }
        paymentMean.setModified(true);
        return totalize(comment);
    }

    private boolean totalize(String comment) {
        try {
            getCurrentDocument().getHeader().setObservations(comment);
            editor.save(false);
            editor.contabilizeCashCount();
            return true;
        } catch (Exception e) {
            sendException(e);
            return false;
        }
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
