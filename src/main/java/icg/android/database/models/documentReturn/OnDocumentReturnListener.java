package icg.android.database.models.documentReturn;

import icg.android.database.models.total.VoucherAction;
import icg.tpv.entities.document.Document;
import java.util.UUID;

/**
 * Events of the DocumentReturn.
 */
public interface OnDocumentReturnListener {

    default void onException(Exception ex) {
        // ignored by the listeners that do not need it
    }

    default void onDocumentsChanged(Document source, Document target) {
        // ignored by the listeners that do not need it
    }

    default void onAdvancedPaymentReturnResult(boolean success, String errorMessage, boolean isUnlocked) {
        // ignored by the listeners that do not need it
    }

    default void onVoucherTransactionResult(boolean success, String errorMessage, VoucherAction action) {
        // ignored by the listeners that do not need it
    }

    default void onVoucherReadyToPrint() {
        // ignored by the listeners that do not need it
    }

    default void onDocumentNotValid() {
        // ignored by the listeners that do not need it
    }

    default void onDocumentEmpty() {
        // ignored by the listeners that do not need it
    }

    default void onDocumentsLoaded(Document sourceDocument, Document returnDocument) {
        // ignored by the listeners that do not need it
    }

    default void onReceivableVoided(double requestedAmount, double voidedAmount) {
        // ignored by the listeners that do not need it
    }

    default void onFiscalPrinterTotalizationStarted(Document document, String lastDocumentControlCode) {
        // ignored by the listeners that do not need it
    }

    default void onDocumentSaved() {
        // ignored by the listeners that do not need it
    }

    default void onDocumentTotalized() {
        // ignored by the listeners that do not need it
    }

    default void onReturnedDocumentUnits(UUID documentIdToBeReverted) {
        // ignored by the listeners that do not need it
    }

    default void onCreateVoucherQuery(String voucher) {
        // ignored by the listeners that do not need it
    }
}
