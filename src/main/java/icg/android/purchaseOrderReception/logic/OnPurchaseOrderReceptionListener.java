package icg.android.purchaseOrderReception.logic;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.PendingOrderLine;

import java.util.List;

/**
 * Answers of the PurchaseOrderReceptionController, given on a worker thread.
 */
public interface OnPurchaseOrderReceptionListener extends OnExceptionListener {

    /** The lines of the orders still to be received, each to receive all its pending units. */
    void onPendingLinesLoaded(List<PendingOrderLine> lines);

    /** The lines with units to receive were added to the purchase open on the server. */
    void onLinesReceived();
}
