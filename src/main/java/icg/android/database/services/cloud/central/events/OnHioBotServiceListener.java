/*
 * One callback receives the HioBots of a room as a PosList, the same list type used for
 * HioScreens.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.PosList;

/**
 * Results of HioBotService. No-op default.
 */
public interface OnHioBotServiceListener extends OnServiceErrorListener {

    default void onRoomHioBotsLoaded(PosList hioBots) {
    }
}
