package icg.android.delivery.entities;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

/**
 * Events of the delivery controller.
 */
public interface OnDeliveryControllerListener extends OnExceptionListener {

    /** The customer of the order is known (found by phone, chosen or of the loaded sale). */
    void onCustomerSelected();

    /** An option is to be carried out as if the user had chosen it (menu id and its value). */
    void onOptionTriggered(int menuId, int returnCode);

    /** The delivery data of the existing sale differs, or not any more, from what it had. */
    void onExistingDocumentChanged(boolean documentChanged);

    void onExistingDocumentSaved();

    /** The return of the edited sale must go through the fiscal printer. */
    void onSendReturnDocumentToFiscalPrinter(Document returnDocument, String fiscalPrinterId);

    void onReturnDocumentSaved(Document returnDocument);

    void onCustomerSaved();
}
