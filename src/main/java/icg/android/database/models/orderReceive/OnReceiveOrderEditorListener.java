package icg.android.database.models.orderReceive;

import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

/**
 * Results of the OrderToReceiveEditor, given on a worker thread.
 */
public interface OnReceiveOrderEditorListener {

    void onOrderToReceiveHeadersLoaded(List<DocumentHeader> headers);

    void onException(Exception exception);
}
