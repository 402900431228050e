/*
 * Callbacks for a loaded room list, with the selected and last room ids, or for a failure; both
 * default to no-ops.
 */
package icg.android.database.models.roomEditor;

import icg.tpv.entities.room.Room;

import java.util.List;

public interface OnRoomLoaderListener {
	default void onRoomListLoaded(int selectedRoomId, int lastRoomId, List<Room> list) {
	}

	default void onException(Exception ex) {
	}
}
