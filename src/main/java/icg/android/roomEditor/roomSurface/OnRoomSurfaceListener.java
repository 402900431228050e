package icg.android.roomEditor.roomSurface;

import java.util.List;

/**
 * Events of a room map used to serve tables.
 */
public interface OnRoomSurfaceListener {
	void onRoomBackgroundClick();

	void onRoomItemSelected(int tableId);

	/**
	 * A long press on a table: its id (the master's for a joined table), the press point in map
	 * coordinates, the table's state flags and the id of the element pressed.
	 */
	void onRoomItemLongClick(int tableId, int x, int y, boolean isOccupied, boolean isOrnament, boolean isDroppedDishes,
			boolean isWaiterRequested, boolean isHioPayLocked, boolean isUnique, boolean isHioBot, boolean canBeJoined,
			boolean isJoined, int roomElementId);

	void onRoomSelectorButtonClick();

	void onTargetTableSelectionCanceled();

	/** The selected tables as "masterElementId-elementId" entries. */
	void onTargetTableSelectionFinished(List<String> selectedTables);
}
