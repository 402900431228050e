package icg.android.reservationNew.models;

import icg.android.database.models.roomEditor.RoomLoader;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * What the filter panel of the reservation screen offers: the rooms of the shop, the states of a
 * reservation and the places a reservation can come from, in one list the panel sorts by type.
 */
public class ElementsToFilterReservations {

    private final RoomLoader roomLoader;

    @Inject
    public ElementsToFilterReservations(RoomLoader roomLoader) {
        this.roomLoader = roomLoader;
    }

    /** Reads the local rooms: call it off the UI thread. */
    public List<Object> getElements() {
        List<Object> elements = new ArrayList<>(roomLoader.getLocalRoomList(false));
        elements.addAll(Arrays.asList(ReservationState.values()));
        elements.addAll(Arrays.asList(ReservationSource.values()));
        return elements;
    }
}
