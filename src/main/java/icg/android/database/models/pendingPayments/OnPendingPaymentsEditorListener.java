package icg.android.database.models.pendingPayments;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.Receivable;
import java.util.List;

/**
 * Events of the PendingPaymentsEditor.
 */
public interface OnPendingPaymentsEditorListener {

    default void onPendingPaymentSaved(Document document) {
        // ignored by the listeners that do not need it
    }

    default void onReceivablesCalculated(List<Receivable> receivables) {
        // ignored by the listeners that do not need it
    }

    default void onException(Exception ex) {
        // ignored by the listeners that do not need it
    }

    default void onCacheLoaded(boolean isSuccess) {
        // ignored by the listeners that do not need it
    }

    default void onPageLoaded(List<Receivable> records, int page, int totalRecords) {
        // ignored by the listeners that do not need it
    }

    default void onMessage(int code, String message) {
        // ignored by the listeners that do not need it
    }

    /**
     * The payment has to go through the fiscal printer first: as a cash-in when isCashIn, or,
     * otherwise, as the settlement of the receivables given.
     */
    default void onMustFiscalizePayments(List<Receivable> receivables, boolean isCashIn) {
        // ignored by the listeners that do not need it
    }
}
