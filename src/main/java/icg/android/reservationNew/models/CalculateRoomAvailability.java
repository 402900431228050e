/*
 * Loads the room, collects its table ids and sums their default covers, and marks as occupied the
 * tables whose element state has documents. It then walks the activity's reservation list for
 * pending reservations placed at this room's tables, and passes six counts to the activity's
 * availability chart. The occupied and reserved sets never overlap, and a set counts each table
 * once.
 */
package icg.android.reservationNew.models;

import icg.android.database.services.room.DaoRoom;
import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItemType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Counts, for the availability chart of the room shown, its tables and covers: how many tables are
 * occupied now, how many have a reservation still to come, and how many are free; and how many
 * covers the reservations still to come take of the room's covers. With a cleared state (another
 * day or shift) nothing is occupied.
 */
public class CalculateRoomAvailability {

    private final DaoRoom daoRoom;

    @Inject
    public CalculateRoomAvailability(DaoRoom daoRoom) {
        this.daoRoom = daoRoom;
    }

    /**
     * roomElementStateList is only read when isClearState is false, so it may be null only in the
     * cleared case.
     */
    public void calculate(ReservationActivity activity, int roomId, List<RoomElementState> roomElementStateList, boolean isClearState) {
        Room room;
        try {
            room = daoRoom.getRoom(roomId);
        } catch (Exception e) {
            // On a failed load, and also on a null room, the method returns without calling the
            // chart, which keeps whatever it showed before.
            return;
        }
        if (room == null)
            return;

        Set<Integer> tables = new HashSet<>();
        int totalCovers = 0;
        for (RoomElement element : room.getElements()) {
            // Only table elements count: their ids form the set that both later loops test
            // against, and their defaultNumberOfCovers make up the room total.
            if (!RoomItemType.isNotTable(element.type)) {
                tables.add(element.elementId);
                totalCovers += element.defaultNumberOfCovers;
            }
        }

        Set<Integer> occupied = new HashSet<>();
        if (!isClearState) {
            // A state counts only when its element is a table of this room and it has associated
            // documents.
            for (RoomElementState state : roomElementStateList)
                if (tables.contains(state.elementId) && state.hasAssociatedDocuments())
                    occupied.add(state.elementId);
        }

        Set<Integer> reserved = new HashSet<>();
        int reservedCovers = 0;
        for (Reservation reservation : activity.reservationController.getReservationList()) {
            // Only reservations that ReservationTimeGenerator.isPending accepts take part.
            if (!ReservationTimeGenerator.isPending(reservation))
                continue;
            boolean inRoom = false;
            // A reservation can point at tables through its room elements and also through its own
            // roomId and elementId. Both paths are checked, and the set merges a table that is
            // named both ways.
            for (RoomElement element : reservation.getRoomElements()) {
                if (element != null && element.roomId == roomId && tables.contains(element.elementId)) {
                    inRoom = true;
                    // A table that is already occupied is not also counted as reserved.
                    if (!occupied.contains(element.elementId))
                        reserved.add(element.elementId);
                }
            }
            // roomId is checked for null first, because comparing it with the int roomId unboxes
            // it.
            if (reservation.roomId != null && reservation.roomId == roomId && reservation.elementId != null && tables.contains(reservation.elementId)) {
                inRoom = true;
                if (!occupied.contains(reservation.elementId))
                    reserved.add(reservation.elementId);
            }
            // Pax is added once per reservation, however many tables it holds, and also when its
            // table is occupied. For example, 4 pax on tables 3 and 5 add 4, not 8.
            if (inRoom)
                reservedCovers += reservation.pax;
        }

        // The result is, for example, 10 tables minus 2 occupied and 3 reserved, which leaves 5
        // free.
        int free = tables.size() - occupied.size() - reserved.size();
        activity.roomAvailabilityChart.setAvailability(tables.size(), occupied.size(), reserved.size(), Math.max(0, free), reservedCovers, totalCovers);
    }
}
