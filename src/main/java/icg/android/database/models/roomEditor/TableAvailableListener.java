package icg.android.database.models.roomEditor;

import icg.tpv.entities.room.RoomElement;

/**
 * Told by the room controller whether a table can be taken by customers walking in.
 */
public interface TableAvailableListener {
    void onTableAvailableForWalkIn(int roomId, int elementId, boolean isBlind, RoomElement roomElement);

    void onTableAvailableForUnlockWalkIn(int roomId, int elementId);

    void onTableReleased();

    void onException(String message);
}
