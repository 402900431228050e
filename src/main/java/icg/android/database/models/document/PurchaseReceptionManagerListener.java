package icg.android.database.models.document;

import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

/**
 * Receives the purchase orders waiting to be received, on the thread that loaded them.
 */
public interface PurchaseReceptionManagerListener {

    /**
     * invokerData is the manager that loaded them; the list is empty when there are none or they
     * could not be read.
     */
    void onPurchaseOrdersToReceiveLoaded(Object invokerData, List<DocumentHeader> documentHeaders);
}
