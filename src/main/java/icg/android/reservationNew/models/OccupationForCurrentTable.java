/*
 * Picks the reservations that belong to one table, room id and element id, out of the list given.
 * Only reservations that ReservationTimeGenerator.isPending accepts are kept, ordered by
 * reservation date and time. getOccupation turns that selection into one text line per
 * reservation.
 */
package icg.android.reservationNew.models;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The reservations a table has on the day shown, as the lines the screen lists when the table is
 * touched: time, name and covers, earliest first.
 */
public class OccupationForCurrentTable {

    @Inject
    public OccupationForCurrentTable(IConfiguration configuration) {
        // built by the component with the configuration; the lines need nothing from it
    }

    public List<Reservation> getReservationsOfTable(List<Reservation> reservations, int roomId, int elementId) {
        List<Reservation> result = new ArrayList<>();
        for (Reservation reservation : reservations) {
            // Reservations that are not pending never show on the table.
            if (!ReservationTimeGenerator.isPending(reservation))
                continue;
            // A reservation matches by its own table when both of its ids are set, or by any
            // non-null element among its room elements. A null id never matches.
            boolean isOnTable = reservation.roomId != null && reservation.elementId != null
                    && reservation.roomId == roomId && reservation.elementId == elementId;
            for (RoomElement element : reservation.getRoomElements())
                if (element != null && element.roomId == roomId && element.elementId == elementId)
                    isOnTable = true;
            if (isOnTable)
                result.add(reservation);
        }
        // Ascending by date and time, so the earliest reservation is the first line.
        Collections.sort(result, (a, b) -> a.getReservationDateTime().compareTo(b.getReservationDateTime()));
        return result;
    }

    public List<String> getOccupation(List<Reservation> reservations, int roomId, int elementId) {
        // The clock setting picks the mask, giving "07:30 PM" in 12-hour mode or "19:30"
        // otherwise.
        String mask = DateUtils.isFormat12h() ? "hh:mm a" : "HH:mm";
        List<String> lines = new ArrayList<>();
        // Each line is the time, the name and the covers, separated by three spaces, ending for
        // example in "4" followed by the Covers message.
        for (Reservation reservation : getReservationsOfTable(reservations, roomId, elementId))
            lines.add(DateUtils.getTimeAsString(reservation.getReservationDateTime(), mask) + "   " + reservation.getName() + "   " + reservation.pax + " " + MsgCloud.getMessage("Covers"));
        return lines;
    }
}
