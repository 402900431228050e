package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.area.Area;

/**
 * Results of AreasService. Every method is a no-op default, so implementers override only what
 * they use.
 */
public interface OnAreasServiceListener extends OnServiceErrorListener {

    default void onAreaSaved(Area area) {
    }

    default void onAreaDeleted() {
    }
}
