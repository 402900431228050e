/*
 * Callbacks that report the outcome of transfer reason calls: a page of reasons, one reason, the
 * id a save produced, or a finished delete. Failures come through the inherited onError.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.transferReason.TransferReason;

import java.util.List;

/**
 * Results of TransferReasonsService. Every method is a no-op default.
 */
public interface OnTransferReasonsServiceListener extends OnServiceErrorListener {

    /**
     * One page of a paged listing: pageNumber is this page, out of totalNumPages pages holding
     * totalNumRecords reasons in all.
     */
    default void onTransferReasonsLoaded(List<TransferReason> transferReasons, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onTransferReasonLoaded(TransferReason transferReason) {
    }

    default void onTransferReasonSaved(int transferReasonId) {
    }

    default void onTransferReasonDeleted() {
    }
}
