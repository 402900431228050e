package icg.android.database.models.document.documentLoader;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationList;

import java.util.List;

/**
 * The answers of CloudDocumentLoader, given on the loader's worker thread; a listener overrides
 * those of the loads it asks for.
 */
public interface OnCloudDocumentLoaderListener extends OnExceptionListener, OnDocumentLoaderBaseListener {

    /**
     * A page of sale or purchase headers: start is the offset asked for, count the number of
     * headers asked for and totalItems the number of headers the filter selects.
     */
    default void onDocHeadersLoaded(List<DocumentHeader> headers, int start, int count, int totalItems) {
        // ignored unless the listener lists documents
    }

    default void onCashCountsLoaded(List<CashCount> cashCounts, int offset, int count, int totalItems) {
        // ignored unless the listener lists cash counts
    }

    default void onCashCountLoaded(CashCount cashCount) {
        // ignored unless the listener loads cash counts
    }

    default void onCashCountSent() {
        // ignored unless the listener sends cash counts
    }

    default void onCashTransactionsLoaded(List<Document> cashTransactions, int offset, int count, int totalItems) {
        // ignored unless the listener lists cash transactions
    }

    /**
     * gotReservations tells whether the list holds any reservation.
     */
    default void onReservationsLoaded(ReservationList reservations, boolean gotReservations) {
        // ignored unless the listener lists reservations
    }

    default void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {
        // ignored unless the listener asks for the kitchen state
    }

    default void onDeliveryDateTimeChanged() {
        // ignored unless the listener changes delivery dates
    }

    default void onFiscalInformationWithXmlLoaded(String xml) {
        // ignored unless the listener asks for fiscal XML
    }
}
