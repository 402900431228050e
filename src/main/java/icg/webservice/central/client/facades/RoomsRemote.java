package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the rooms and their tables.
 */
public class RoomsRemote extends CentralRemote {

    public RoomsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the room with its elements; the result is its id.
     */
    public int saveRoom(Room room) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt("rooms", "saveRoom", "xmlRoom", room.serialize());
    }

    public void deleteRoom(int roomId) throws WsServerException, WsConnectionException {
        send("rooms", "deleteRoom", "roomId", roomId);
    }
}
