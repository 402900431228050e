package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItem;

import java.sql.Timestamp;
import java.util.List;

/**
 * The state of the room's tables while the tables of a reservation are being chosen: the tables
 * the other reservations of the day take, the ones chosen so far, and the ones occupied, at the
 * time of the reservation (now when a walk-in is being seated).
 */
public class ReservationRoomStatusController {

    public static final ReservationRoomStatusController INSTANCE = new ReservationRoomStatusController();

    private ReservationRoomStatusController() {
    }

    private volatile boolean forSitting = false;

    /** The tables are being chosen for now (a walk-in, or a reservation being seated). */
    public void setForSitting(boolean forSitting) {
        this.forSitting = forSitting;
    }

    public boolean isForSitting() {
        return forSitting;
    }

    /** The time the tables are looked at. */
    public Timestamp getReservationTime(ReservationActivity activity) {
        Reservation reservation = activity.currentState.selectedRoom_Reservation;
        if (forSitting || reservation == null)
            return new Timestamp(System.currentTimeMillis());
        return new Timestamp(reservation.getReservationDateTime().getTime());
    }

    /**
     * Marks the states of the list with the reservations of the other reservations of the day and
     * with the tables chosen, at the reservation's time.
     */
    public void tableStatusAtReservationTime(ReservationActivity activity, List<RoomElementState> roomElementStateList) {
        Reservation selected = activity.currentState.selectedRoom_Reservation;
        activity.roomManager.roomController.clearReservedTable();
        for (Reservation reservation : activity.reservationController.getReservationList()) {
            if (selected != null && reservation.reservationId == selected.reservationId)
                continue;
            if (!ReservationTimeGenerator.isPending(reservation))
                continue;
            long startTime = reservation.getReservationDateTime().getTime();
            for (RoomElement element : reservation.getRoomElements()) {
                if (element != null)
                    activity.roomManager.roomController.addReservedTable(createRoomItem(element.roomId, element.elementId, startTime));
            }
            if (reservation.getRoomElements().isEmpty() && reservation.roomId != null && reservation.elementId != null)
                activity.roomManager.roomController.addReservedTable(createRoomItem(reservation.roomId, reservation.elementId, startTime));
        }
        activity.roomManager.roomController.setTableReservationState(activity.roomManager.getCurrentRoom().roomId, roomElementStateList,
                getReservationTime(activity), forSitting, false);
    }

    /** Draws the room again with the tables chosen so far. */
    public void loadSituation(ReservationActivity activity) {
        activity.roomManager.refreshRoomState(activity);
    }

    private static RoomItem createRoomItem(int roomId, int elementId, long startTime) {
        RoomItem item = new RoomItem();
        item.roomId = roomId;
        item.elementId = elementId;
        item.roomName = Integer.toString(roomId);
        item.elementName = Integer.toString(elementId);
        item.reservationStartTime = startTime;
        return item;
    }
}
