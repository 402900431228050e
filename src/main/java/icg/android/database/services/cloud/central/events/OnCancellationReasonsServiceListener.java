package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.cancellationReason.CancellationReason;

import java.util.List;

/**
 * Results of CancellationReasonsService. Every method is a no-op default, so implementers
 * override only what they use.
 */
public interface OnCancellationReasonsServiceListener extends OnServiceErrorListener {

    default void onCancellationReasonsLoaded(List<CancellationReason> cancellationReasons, int pageNumber, int totalPages, int totalRecords) {
    }

    default void onCancellationReasonSaved(int cancellationReasonId) {
    }

    default void onCancellationReasonDeleted() {
    }
}
