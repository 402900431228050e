package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Results of RoomsService. Every method is a no-op default, so implementers override only what
 * they use.
 */
public interface OnRoomsServiceListener extends OnServiceErrorListener {

    default void onRoomSaved(int roomId) {
    }

    default void onRoomDeleted() {
    }
}
