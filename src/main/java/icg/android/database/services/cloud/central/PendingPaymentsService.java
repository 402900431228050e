/*
 * Runs each receivable operation of PendingPaymentsRemote on a new thread of its own and reports
 * the outcome to the listener held at that moment. Exceptions from the remote call or from the
 * callback go to handleCommonException with the same listener. The calls share only the remote and
 * the listener field, so several can run at once and finish in any order. Every callback runs on
 * its worker thread, not on the caller's thread.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.webservice.central.client.facades.PendingPaymentsRemote;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * The receivables (pending payments) of the customers in the cloud. Each call runs on a thread of
 * its own; failures reach onError.
 */
public class PendingPaymentsService extends CentralService {

    private final PendingPaymentsRemote remote;

    /**
     * Not null from the start: it begins as an implementation that overrides nothing, and the
     * setter stores one in place of null.
     */
    private OnPendingPaymentsServiceListener listener = new OnPendingPaymentsServiceListener() {
    };

    public PendingPaymentsService(ICloudAccessParams params) {
        super(params);
        // The local configuration id must not be null, since toString() is called on it.
        remote = new PendingPaymentsRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnPendingPaymentsServiceListener(OnPendingPaymentsServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnPendingPaymentsServiceListener() {
        });
    }

    public void loadCustomerPendingPayments(int customerId) {
        new Thread(() -> {
            try {
                List<Receivable> receivables = remote.loadCustomerPendingPayments(customerId);
                listener.onCustomerPendingPaymentsLoaded(receivables);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void changeCustomerPendingPayments(List<Receivable> receivables, PaymentMean paymentMean) {
        new Thread(() -> {
            try {
                remote.changeCustomerPendingPayments(receivables, paymentMean);
                // Carries no data, so the caller must keep the receivables and payment mean it
                // sent; it fires only after a remote call that did not throw.
                listener.onCustomerPendingPaymentsChanged();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void checkCustomerPendingPaymentsHasChanged(List<Receivable> remaining) {
        new Thread(() -> {
            try {
                // The remote's result goes straight to the callback, with no check here.
                listener.onCheckCustomerPendingPaymentsHasChanged(remote.checkCustomerPendingPaymentsHasChanged(remaining));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Sends the advance payment document; a failure of the listener's own follow-up (the local
     * totalization) reaches onError too.
     */
    public void generateAdvancedPayment(Document document) {
        new Thread(() -> {
            try {
                remote.generateAdvancedPayment(document);
                listener.onPaymentGenerated();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Reports through onIsDocumentPending whether the sale still has an amount to be paid.
     */
    public void isDocumentPending(String saleId) {
        new Thread(() -> {
            try {
                // saleId comes back with the answer, so a listener that started checks for several
                // sales can tell the replies apart.
                listener.onIsDocumentPending(saleId, remote.isDocumentPending(saleId));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void voidReceivable(UUID saleId, int lineNumber, double amount) {
        new Thread(() -> {
            try {
                PendingPaymentsRemote.VoidedReceivable result = remote.voidReceivable(saleId, lineNumber, amount);
                // The listener gets only outstandingValue and canceledValue from the
                // VoidedReceivable; a null result would throw here and be reported through
                // handleCommonException.
                listener.onReceivableVoided(result.outstandingValue, result.canceledValue);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
