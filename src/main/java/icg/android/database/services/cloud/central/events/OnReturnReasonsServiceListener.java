package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.returnReason.ReturnReason;

import java.util.List;

/**
 * Results of ReturnReasonsService. Every method is a no-op default, so implementers override only
 * what they use.
 */
public interface OnReturnReasonsServiceListener extends OnServiceErrorListener {

    default void onReturnReasonLoaded(ReturnReason returnReason) {
    }

    default void onReturnReasonsLoaded(List<ReturnReason> returnReasons, int pageNumber, int totalPages, int totalRecords) {
    }

    default void onReturnReasonSaved(int returnReasonId) {
    }

    default void onReturnReasonDeleted() {
    }
}
