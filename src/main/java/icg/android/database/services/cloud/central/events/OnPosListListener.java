package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.PosList;

/**
 * Terminals a shift may be opened on, loaded by ShiftService. No-op default.
 */
public interface OnPosListListener extends OnServiceErrorListener {

    default void onPosListLoaded(PosList posList) {
    }
}
