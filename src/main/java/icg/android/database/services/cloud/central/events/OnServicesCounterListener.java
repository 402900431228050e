package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.document.DocumentCount;

import java.util.List;

/**
 * Count of the scheduled services of each seller, for the seller selection. No-op default.
 */
public interface OnServicesCounterListener extends OnServiceErrorListener {

    default void onServicesBySellerLoaded(List<DocumentCount> documentCounts) {
    }
}
