package icg.android.database.models.document.documentEditor;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import java.math.BigDecimal;
import java.util.List;

/**
 * Events of the DocumentEditor.
 */
public interface OnDocumentEditorListener extends OnExceptionListener {

    @Override
    default void onException(java.lang.Exception ex) {
        // ignored by the listeners that do not need it
    }

    default void onLineChanged(DocumentChangeType type, DocumentLine line) {
        // ignored by the listeners that do not need it
    }

    default void onDocumentChanged(DocumentChangeType type, Document document) {
        // ignored by the listeners that do not need it
    }

    default void onOrderPriceLoaded(OrderPrice orderPrice) {
        // ignored by the listeners that do not need it
    }

    default void onMessage(int messageCode, String argument) {
        // ignored by the listeners that do not need it
    }

    default void onDocumentLoaded(Document document) {
        // ignored by the listeners that do not need it
    }

    default void onLinesChanged(DocumentChangeType changeType, List<DocumentLine> lines) {
        // ignored by the listeners that do not need it
    }

    default void onPriceListChanged(int priceListId) {
        // ignored by the listeners that do not need it
    }

    default void onCostLoaded(BigDecimal cost) {
        // ignored by the listeners that do not need it
    }

    default void onDoorControlConnectionError() {
        // ignored by the listeners that do not need it
    }

    default void onPaymentMeanChanged(DocumentChangeType documentChangeType, DocumentPaymentMean paymentMean) {
        // ignored by the listeners that do not need it
    }
}
