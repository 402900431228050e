/*
 * Callbacks for room editing results: loaded rooms and room state, saves, deletes, table state and
 * locks, errors, bot lists and hub connection changes, all as empty defaults so a listener
 * overrides only what it uses.
 */
package icg.android.database.models.roomEditor;

import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.shop.PosList;

import java.util.List;

public interface OnRoomEditorListener {
	default void onRoomLoaded(Room room) {
	}

	default void onRoomStateLoaded(int roomId, List<RoomElementState> roomState) {
	}

	default void onRoomSaved() {
	}

	default void onRoomDeleted() {
	}

	default void onTableUnlocked() {
	}
	default void onTableStateLoaded(RoomElementState state, LockInfo lockInfo) {
	}

	default void onException(Exception ex) {
	}

	default void onRoomHioBotsLoaded(PosList posList) {
	}
	default void onRoomOcupationLoaded() {
	}

	default void onHubConnectionChanged() {
	}
}
