package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.Pos;

/**
 * The terminal a room element (a table) is assigned to, or null when none is, loaded by
 * PosConfigService. No-op default.
 */
public interface OnPosConfigServiceListener extends OnServiceErrorListener {

    default void onPosByRoomElementLoaded(Pos pos) {
    }
}
