/*
 * Adds a touched table to the tables chosen for a reservation. It looks up the room and table
 * names through DaoRoom, falling back to the numeric ids when a lookup throws. It then marks the
 * table on the room surface and registers it with the room controller at the chosen time.
 */
package icg.android.reservationNew.models;

import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElementState;

import java.sql.Timestamp;

import javax.inject.Inject;

/**
 * Adds a table touched in the room to the ones chosen for the reservation being placed: the room
 * map marks it and the room controller counts it as the reservation's own from its time.
 */
public class ReserveTable {

    private final DaoRoom daoRoom;

    @Inject
    public ReserveTable(DaoPos daoPos, DaoRoom daoRoom) {
        this.daoRoom = daoRoom;
    }

    public void reserve(ReservationActivity activity, RoomElementState tableState) {
        Reservation reservation = activity.currentState.selectedRoom_Reservation;
        // The room name starts empty so the catch block can tell whether getRoomName returned
        // before the failure.
        String roomName = "";
        String tableName = activity.currentState.currentTableName;
        try {
            roomName = daoRoom.getRoomName(tableState.roomId);
            if (tableName == null || tableName.isEmpty())
                tableName = daoRoom.getTableName(tableState.roomId, tableState.elementId);
        } catch (Exception e) {
            // If getRoomName threw, the room id is used; if only getTableName threw, the room name
            // already read is kept. For example, a failure on room 3, table 12 gives "3" and "12".
            if (roomName == null || roomName.isEmpty())
                roomName = String.valueOf(tableState.roomId);
            if (tableName == null || tableName.isEmpty())
                tableName = String.valueOf(tableState.elementId);
        }
        // The current time is used when there is no reservation or the room status controller is
        // seating guests; otherwise the reservation's own date and time is used.
        Timestamp reservationTime = new Timestamp(reservation == null || ReservationRoomStatusController.INSTANCE.isForSitting()
                ? System.currentTimeMillis() : reservation.getReservationDateTime().getTime());

        activity.roomManager.roomSurface.addTableToMerge(tableState.roomId, tableState.elementId);
        activity.roomManager.roomController.addNewTableReservation(tableState, roomName, tableName, reservationTime);
    }
}
