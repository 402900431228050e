package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Receivable;

import java.util.List;

/**
 * Results of PendingPaymentsService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnPendingPaymentsServiceListener extends OnServiceErrorListener {

    default void onCustomerPendingPaymentsLoaded(List<Receivable> receivables) {
    }

    default void onCustomerPendingPaymentsChanged() {
    }

    default void onCheckCustomerPendingPaymentsHasChanged(boolean hasChanged) {
    }

    /**
     * May throw when the implementer's own follow-up to the payment fails.
     */
    default void onPaymentGenerated() throws ConnectionException {
    }

    default void onIsDocumentPending(String documentId, boolean pending) {
    }

    default void onReceivableVoided(double outstandingValue, double canceledValue) {
    }
}
