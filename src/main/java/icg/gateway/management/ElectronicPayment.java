package icg.gateway.management;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.devices.cardreader.OnCardReaderListener;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One configured payment gateway at work. A transaction is sent to the gateway on a worker thread
 * and its outcome comes back to the listener: the response with onReturnCode, a failure with
 * onException, progress with onNotifyEvent and the gateway's questions with onUserActionRequired.
 * A question holds the gateway until the listener writes the answer into the response, or the
 * transaction is cancelled.
 *
 * isThereAnInconsistentTransaction marks that a transaction may have been charged without the
 * program knowing its outcome; lastInvoice is the e-payment number it was sent with.
 */
public class ElectronicPayment implements IElectronicPaymentGatewayListener {

    private static final long ANSWER_POLL_MILLIS = 100;

    public final AtomicBoolean isThereAnInconsistentTransaction = new AtomicBoolean(false);
    public final AtomicInteger lastInvoice = new AtomicInteger(0);

    private final IElectronicPaymentGateway gateway;
    private OnElectronicPaymentListener listener;
    private volatile boolean cancelled;
    private Thread transactionThread;

    public ElectronicPayment(IElectronicPaymentGateway gateway) {
        this.gateway = gateway;
        this.gateway.setOnElectronicPaymentGatewayListener(this);
    }

    public IElectronicPaymentGateway getIElectronicPaymentGateway() {
        return gateway;
    }

    public void setOnElectronicPaymentListener(OnElectronicPaymentListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the operation the request's transaction type names. A gateway that did not initialize
     * reports the configuration error instead.
     */
    public synchronized void sendTransaction(final TransactionRequest request) {
        cancelled = false;
        transactionThread = new Thread(() -> {
            OnElectronicPaymentListener currentListener = listener;
            try {
                if (!gateway.isInitialized())
                    throw new ElectronicPaymentException(ElectronicPaymentProvider.getConfigurationErrorLiteral());

                if (currentListener != null) {
                    currentListener.onNotifyEvent(ElectronicPaymentProvider.getStartingTransactionLiteral(), NotificationType.WAIT_NOTIFICATION);
                    currentListener.onNotifyEvent(ElectronicPaymentProvider.getFollowStepsLiteral(), NotificationType.MESSAGE_NOTIFICATION);
                }

                TransactionResponse response = execute(request);
                if (currentListener != null)
                    currentListener.onReturnCode(request.getTransactionType(), response);
            } catch (ElectronicPaymentException e) {
                if (currentListener != null)
                    currentListener.onException(e);
            } catch (RuntimeException e) {
                if (currentListener != null)
                    currentListener.onException(new ElectronicPaymentException(e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        }, "ElectronicPayment");
        transactionThread.start();
    }

    private TransactionResponse execute(TransactionRequest request) throws ElectronicPaymentException {
        TransactionType type = request.getTransactionType();
        if (type == null)
            type = TransactionType.Sale;
        switch (type) {
            case Return:
            case Credit:
                return gateway.refund(request);
            case Void:
                return gateway.perfomVoid(request);
            case Reverse:
                return gateway.performReversion(request);
            case AdjustTips:
                return gateway.adjustTips(request);
            case PreAuthorization:
                return gateway.preAuthorization(request);
            case PostAuthorization:
                return gateway.postAuthorization(request);
            case BatchClose:
                return gateway.batchClose(request);
            case Search:
                return gateway.searchTransaction(request);
            case CashTaxFree:
                return gateway.performCashTaxFree(request);
            default:
                return gateway.sale(request);
        }
    }

    /**
     * Asks the gateway to stop the transaction in progress and releases a question that is waiting
     * for an answer. A gateway that cannot cancel reports why.
     */
    public void cancelTransaction() {
        cancelled = true;
        try {
            gateway.cancel();
        } catch (ElectronicPaymentException e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    public void startCardReading() {
        gateway.startCardReading();
    }

    public void stopCardReading() {
        gateway.stopCardReading();
    }

    public void close() {
        cancelled = true;
        try {
            gateway.close();
        } catch (ElectronicPaymentException ignored) {
        }
    }

    @Override
    public void onEventNotified(String message, NotificationType notificationType) {
        if (listener != null)
            listener.onNotifyEvent(message, notificationType);
    }

    /**
     * Encrypted card tracks go to a listener that reads cards.
     */
    @Override
    public void onCardDataReaded(String encryptedTracks, String ksn) {
        if (listener instanceof OnCardReaderListener)
            ((OnCardReaderListener) listener).onCardDataReaded(encryptedTracks, ksn);
    }

    @Override
    public void onUserResponse(TransactionType transactionType, CallbackResponse response) {
        if (listener == null)
            return;
        listener.onUserActionRequired(transactionType, response);
        try {
            while (!cancelled && !response.isCancelled() && (response.getResponse() == null || response.getResponse().isEmpty()))
                Thread.sleep(ANSWER_POLL_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
