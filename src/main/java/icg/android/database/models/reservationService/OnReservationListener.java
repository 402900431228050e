package icg.android.database.models.reservationService;

import icg.tpv.entities.reservation.Reservation;

/**
 * Events of the ReservationEditor about one reservation: saved, a customer to assign to the sale
 * it opened, or a failure.
 */
public interface OnReservationListener {

    void onReservationSaved(Reservation reservation);

    void onAssignClientToReservation();

    void onException(Exception ex);
}
