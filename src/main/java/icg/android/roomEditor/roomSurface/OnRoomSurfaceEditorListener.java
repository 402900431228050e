/*
 * Callbacks of a room map editor: element creation, change and deletion with the RoomElement
 * entity, errors handed over as exceptions, scroll and zoom changes, and item selection or long
 * press by id.
 */
package icg.android.roomEditor.roomSurface;

import icg.tpv.entities.room.RoomElement;

/**
 * Events of a room map being edited.
 */
public interface OnRoomSurfaceEditorListener {
	void onNewItem(RoomElement element);

	void onItemModified(RoomElement element);

	void onItemDeleted(RoomElement element);

	void onException(Exception exception);

	void onRoomBackgroundClick();

	void onRoomScrolled(int scrollX, int scrollY);

	void onRoomScaled(double scale);

	void onDefaultItemSelection();

	void onRoomItemSelected(int itemId);

	void onRoomItemLongClick(int itemId, int x, int y, boolean isOccupied, boolean isOrnament, boolean hasPersonalReservation, boolean hasMobileOrder);
}
