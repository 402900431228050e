package icg.android.reservationNew.processes;

import android.content.SharedPreferences;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;

/**
 * Asks the booking portal which reservations (of today onwards) changed since the version the
 * screen last saw, keeps as new the ones the portal marks as new, and stores the highest version
 * for the next time the screen opens.
 */
public class GetBookingChangedIdsProcess extends BaseReservationProcess {

    public static GetBookingChangedIdsProcess INSTANCE = new GetBookingChangedIdsProcess();

    public static final String PREFERENCES = "LatestVersionOfTheNewReservations";
    public static final String LAST_VERSION = "lastVersion";

    @Override
    public void execute(ReservationActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences(PREFERENCES, 0);
        execute(activity, settings.getLong(LAST_VERSION, 0));
    }

    @Override
    public void execute(ReservationActivity activity, long version) {
        ReservationFilter filter = new ReservationFilter();
        filter.startDate = new java.sql.Date(DateUtils.getCurrentDate().getTime());
        filter.setVersion(version);
        List<Reservation> changed = activity.reservationController.reservationEditor.getReservationsSync(filter, true);

        long lastVersion = version;
        for (Reservation reservation : changed) {
            if (reservation.isNewReservation() && !activity.reservationController.longListReservationId.contains(reservation.reservationId))
                activity.reservationController.longListReservationId.add(reservation.reservationId);
            lastVersion = Math.max(lastVersion, reservation.version);
        }
        if (lastVersion != version)
            activity.getSharedPreferences(PREFERENCES, 0).edit().putLong(LAST_VERSION, lastVersion).apply();
        finishProcess(activity);
    }
}
