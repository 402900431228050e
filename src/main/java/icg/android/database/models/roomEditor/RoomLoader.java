/*
 * Wraps the room DAO's reads of one table, of all rooms and of one room, turning each failure into
 * a listener call and a fallback value. Each read catches any Exception, passes it to
 * sendException, and returns null, or an empty list for the room list. A failing read therefore
 * reaches callers as that fallback value.
 */
package icg.android.database.models.roomEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.room.DaoRoom;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rooms and tables of this terminal's database. What cannot be read goes to the
 * listener and gives nothing (null, or an empty list).
 */
public class RoomLoader {

    private final IConfiguration configuration;
    private final DaoRoom daoRoom;
    private OnRoomLoaderListener listener;

    public RoomLoader(IConfiguration configuration, DaoRoom daoRoom) {
        this.configuration = configuration;
        this.daoRoom = daoRoom;
    }

    public void setOnRoomLoaderListener(OnRoomLoaderListener listener) {
        this.listener = listener;
    }

    public RoomElement getTableInfo(int roomId, int tableId) {
        try {
            return daoRoom.getRoomElement(roomId, tableId);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    public List<Room> getLocalRoomList(boolean loadElements) {
        try {
            return daoRoom.getRoomList(loadElements);
        } catch (Exception e) {
            sendException(e);
            // A fresh empty list, so callers can iterate over it or add to it without a null
            // check.
            return new ArrayList<>();
        }
    }

    public Room getRoomWithElements(Integer roomId) {
        // A null id returns null before the DAO is asked, and the listener is not told.
        if (roomId == null) return null;
        try {
            return daoRoom.getRoom(roomId);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    private void sendException(Exception e) {
        // With no listener set, the exception is dropped without any report.
        if (listener != null) listener.onException(e);
    }
}
