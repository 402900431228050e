package icg.android.database.models.orderReceive;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

/**
 * Answers of the PurchaseOrderController, given on a worker thread.
 */
public interface OnPurchaseOrderListener extends OnExceptionListener {

    /** The order with its lines still to be received, and the new purchase they are received in. */
    void onOrderLoaded(Document order, Document purchase);

    void onPurchaseSaved();
}
