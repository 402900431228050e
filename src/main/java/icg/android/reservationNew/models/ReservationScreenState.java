package icg.android.reservationNew.models;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * What the reservation screen is showing and doing: the date and shift chosen, the reservation
 * selected, and the mode of the room map (plain view, choosing the tables of a reservation, or
 * changing the table of a seated reservation).
 */
public class ReservationScreenState {

    public enum ReservationRoomMode {
        /** The room shows the state of its tables at the date and shift chosen. */
        BasicModeOfUseRoom,
        /** The user picks the tables of selectedRoom_Reservation. */
        RoomTablesReservationMode,
        /** The user moves selectedRoom_Reservation, already seated, to other tables. */
        TableInterchangeModeRoom
    }

    public ReservationRoomMode currentModeRoom = ReservationRoomMode.BasicModeOfUseRoom;

    /** The day shown, without time. */
    public Date currentlySelectedDate = DateUtils.getCurrentDate();

    /** The shift chosen: -2 all of them, -1 the one going on now, otherwise a shift id. */
    public int currentlySelectedShiftId = -2;

    /** The reservation the information panel and the options act on. */
    public Reservation selectedReservation;

    /** The reservation whose tables are being chosen in the room. */
    public Reservation selectedRoom_Reservation;

    /** The table touched while choosing tables, and its name. */
    public int currentTableId = 0;
    public String currentTableName = "";

    public boolean isBasicMode() {
        return currentModeRoom == ReservationRoomMode.BasicModeOfUseRoom;
    }

    /** The reservations come from the booking portal in the cloud. */
    public boolean isConnected() {
        return ConnectionStatus.INSTANCE.isCloudServerOnLine();
    }

    public boolean isTheCurrentDate() {
        return DateUtils.isSameDay(currentlySelectedDate, new Date());
    }

    /** The "Now" option (-1): the room shows its tables as they are. */
    public boolean isSelectedShiftIsNow() {
        return currentlySelectedShiftId == -1;
    }

    public void setBasicMode() {
        currentModeRoom = ReservationRoomMode.BasicModeOfUseRoom;
        selectedRoom_Reservation = null;
        currentTableId = 0;
        currentTableName = "";
    }
}
