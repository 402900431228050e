package icg.android.reservationNew.controls;

import icg.tpv.entities.reservation.Reservation;

/** Events of a reservation list of the reservation screen. */
public interface ReservationSelectorListener {

    /** The reservation was touched: its information is shown. */
    void onShowInformationReservation(Reservation selectedReservation);

    /** The options mark of the reservation was touched. */
    void onShowOptionsReservation(Reservation selectedReservation);

    /**
     * The table mark of the reservation was touched: its tables are chosen in the room, one or,
     * with divideReservation, several.
     */
    void onAssignTables(Reservation reservation, boolean divideReservation);
}
