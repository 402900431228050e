package icg.android.database.models.orderReceive;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.PendingOrderLine;

import java.util.List;

/**
 * Answers of the BlindReceptionController, given on a worker thread; failures arrive through
 * onException.
 */
public interface OnBlindReceptionListener extends OnExceptionListener {

    /** The order found and its lines still to be received. */
    void onPendingOrderLinesLoaded(DocumentHeader order, List<PendingOrderLine> lines);

    /** The reception was saved as a purchase of the shop. */
    void onReceptionSaved();
}
