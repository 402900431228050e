/*
 * Callbacks that report the outcome of zone calls: a page of zones, one zone, the saved zone, or a
 * finished delete. Failures come through the inherited onError.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.zone.Zone;

import java.util.List;

/**
 * Results of ZonesService. Every method is a no-op default.
 */
public interface OnZonesServiceListener extends OnServiceErrorListener {

    default void onZonesLoaded(List<Zone> zones, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onZoneLoaded(Zone zone) {
    }

    /**
     * Receives the saved zone itself, not only its id.
     */
    default void onZoneSaved(Zone zone) {
    }

    default void onZoneDeleted() {
    }
}
