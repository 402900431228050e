/*
 * Builds the reservation time pills the room map draws on its tables. It reads the reservation
 * list from the activity's reservation controller and the room on show from its room manager.
 * generateReservationTime keeps the reservations that isPending lets through, formats each one's
 * time and takes its colour from getStateColor. It then makes one pill per table of that
 * reservation in the current room.
 */
package icg.android.reservationNew.models;

import android.graphics.Color;

import icg.android.reservationNew.ReservationActivity;
import icg.android.roomEditor.roomSurface.ReservationTime;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pills the room map shows on its tables: for every reservation of the list still to come
 * (not seated, cancelled or missed) and placed in the room shown, its time on each of its tables,
 * in the colour of its state.
 */
public class ReservationTimeGenerator {

    /** The colour a reservation of that state is shown with. */
    public static int getStateColor(int state) {
        // The state is compared with enum ordinals, so these branches depend on the declaration
        // order of ReservationState matching the int that getState returns.
        if (state == ReservationState.confirmed.ordinal() || state == ReservationState.reconfirmed.ordinal())
            return 0xFF9ABF58;
        if (state == ReservationState.notConfirmed.ordinal() || state == ReservationState.onHold.ordinal()
                || state == ReservationState.waitingListNotClaimed.ordinal())
            return 0xFFF0A030;
        if (state == ReservationState.notified.ordinal())
            return 0xFF3C8DC5;
        if (state == ReservationState.shown.ordinal())
            return 0xFF668D1E;
        if (state == ReservationState.cancelled.ordinal() || state == ReservationState.userCancelled.ordinal()
                || state == ReservationState.notShown.ordinal() || state == ReservationState.notAccepted.ordinal())
            return 0xFFC84B4B;
        // Any state not named above falls here, including an int outside the enum's range.
        return Color.GRAY;
    }

    /** True for the reservations whose table is still to be taken. */
    public static boolean isPending(Reservation reservation) {
        int state = reservation.getState();
        // Shown, cancelled, userCancelled, notShown and notAccepted are excluded, so the shown and
        // red branches of getStateColor are never used for the pills built here.
        return state != ReservationState.shown.ordinal() && state != ReservationState.cancelled.ordinal()
                && state != ReservationState.userCancelled.ordinal() && state != ReservationState.notShown.ordinal()
                && state != ReservationState.notAccepted.ordinal();
    }

    public List<ReservationTime> generateReservationTime(ReservationActivity activity, List<RoomElementState> roomElementStateList) {
        List<ReservationTime> result = new ArrayList<>();
        // The room id is read once; tables of any other room are skipped.
        int roomId = activity.roomManager.getCurrentRoom().roomId;
        for (Reservation reservation : activity.reservationController.getReservationList()) {
            if (!isPending(reservation))
                continue;
            // A reservation with no time still gets its pills, with a null time.
            String time = reservation.reservationTime == null ? null : DateUtils.getTimeAsString(reservation.reservationTime, "HH:mm");
            int color = getStateColor(reservation.getState());
            List<RoomElement> elements = reservation.getRoomElements();
            // A non-empty table list wins over the single roomId/elementId pair. For example, with
            // tables 4 and 7 in room 2 and table 9 in room 3, and room 2 on show, two pills are
            // added, for 4 and 7.
            if (elements != null && !elements.isEmpty()) {
                for (RoomElement element : elements) {
                    if (element != null && element.roomId == roomId)
                        result.add(create(element.elementId, color, time));
                }
            } else if (reservation.roomId != null && reservation.roomId == roomId && reservation.elementId != null) {
                // The pair is used only when both boxed ids are non-null and roomId matches the
                // current room.
                result.add(create(reservation.elementId, color, time));
            }
        }
        return result;
    }

    private static ReservationTime create(int elementId, int color, String time) {
        ReservationTime reservationTime = new ReservationTime();
        reservationTime.elementId = elementId;
        reservationTime.color = color;
        reservationTime.time = time;
        return reservationTime;
    }
}
