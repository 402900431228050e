package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.document.DocumentList;

/**
 * Sales to deliver loaded by SalesService. Every method is a no-op default.
 */
public interface OnSalesToDeliverListener extends OnServiceErrorListener {

    default void onSalesToDeliverLoaded(DocumentList documents, int pageNumber, int totalNumRecords) {
    }

    default void onSalesToDeliverFailedToLoad() {
    }
}
