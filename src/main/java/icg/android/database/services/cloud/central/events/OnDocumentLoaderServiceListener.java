/*
 * Combines the error callback with OnDocumentLoaderBaseListener, so one object can receive both
 * the base loader events and these document results: header pages, ids, full documents, kitchen
 * state, saves and advance payments.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.models.document.documentLoader.OnDocumentLoaderBaseListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hioscreen.SaleKitchenState;

import java.util.List;
import java.util.UUID;

/**
 * Results of the document calls of SalesService and PurchasesService. Every method is a
 * no-op default, so implementers override only what they use.
 */
public interface OnDocumentLoaderServiceListener extends OnServiceErrorListener, OnDocumentLoaderBaseListener {

    /**
     * Headers come one page at a time, with that page's number and the page and record totals for
     * the whole query.
     */
    default void onDocumentHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    /**
     * Carries only the id of the source document whose units were returned, not the units
     * themselves.
     */
    default void onReturnedDocumentUnits(UUID sourceDocumentId) {
    }

    default void onDocumentIdsLoaded(List<Long> documentIds) {
    }

    default void onDocumentsLoaded(DocumentList documents) {
    }

    default void onDocKitchenStateLoaded(SaleKitchenState kitchenState) {
    }

    default void onSaleSaved() {
    }

    default void onCustomerSaved(int customerId) {
    }

    default void onSellerSaved(int sellerId) {
    }

    default void onGatewayReceiptLinesSaved() {
    }

    default void onDeliveryDateHasChanged() {
    }

    default void onAdvancedPaymentsLoaded(AdvancedPaymentDataList advancedPayments) {
    }

    /**
     * The consumed advance payments and an errors string come together, so a listener should look
     * at both.
     */
    default void onAdvancedPaymentsConsumed(AdvancedPaymentDataList advancedPayments, String errors) {
    }

    default void onAdvancedPaymentsReturned(boolean returned, String errors) {
    }
}
