package icg.android.roomSelector;

import icg.tpv.entities.room.Room;

/**
 * The room chosen, or isCancel (and a null room) when the selector was closed.
 */
public interface OnRoomSelectorListener {
	void onRoomSelected(boolean isCancel, Room room);
}
