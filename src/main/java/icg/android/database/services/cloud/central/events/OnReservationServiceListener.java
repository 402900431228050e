/*
 * Callbacks for a loaded ReservationList and for one inserted or updated Reservation, beside the
 * inherited error callbacks.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;

/**
 * Results of ReservationService. Every method is a no-op default.
 */
public interface OnReservationServiceListener extends OnServiceErrorListener {

    default void onReservationsLoaded(ReservationList reservations) {
    }

    default void onReservationInserted(Reservation reservation) {
    }

    default void onReservationUpdated(Reservation reservation) {
    }
}
