/*
 * Saves and deletes rooms through a remote facade on a new thread per request, reporting the saved
 * id or the deletion to a listener, or passing any exception to handleCommonException.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnRoomsServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.room.Room;
import icg.webservice.central.client.facades.RoomsRemote;

import java.util.Objects;

public class RoomsService extends CentralService {

    private OnRoomsServiceListener listener = new OnRoomsServiceListener() {}; // non-null by default
    private final RoomsRemote roomsRemote;

    public RoomsService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        roomsRemote = new RoomsRemote(uri,cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void saveRoom(Room room){
        new Thread(() -> {
            try {
                // The listener receives the id returned by the remote, not one read from the room
                // object.
                int savedRoomId = roomsRemote.saveRoom(room);
                listener.onRoomSaved(savedRoomId);
            } catch (Exception e) {
                handleCommonException(e,listener);
            }
        }).start();
    }

    public void deleteRoom(int roomId){
        new Thread(() -> {
            try {
                roomsRemote.deleteRoom(roomId);
                listener.onRoomDeleted();
            } catch (Exception e) {
                handleCommonException(e,listener);
            }
        }).start();
    }

    //SETTER
    public void setOnRoomsServiceListener(OnRoomsServiceListener listener){
        // Null falls back to an empty listener, so the worker threads never call through a null
        // reference.
        this.listener = Objects.requireNonNullElse(listener, new OnRoomsServiceListener() {});
    }
}
