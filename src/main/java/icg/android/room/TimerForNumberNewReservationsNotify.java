package icg.android.room;

import android.content.Context;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.strings.StringsController;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts the reservations made on the booking portal since the reservation board was last seen,
 * for the badge of the room screen's reservations button. Every minute it asks the portal for the
 * reservations from today on that changed after the last version seen, and tells the listener how
 * many of them were created after the count started (cancelled ones left out). A failed call
 * leaves the count as it is.
 */
public class TimerForNumberNewReservationsNotify {

	public interface NotificationNewReservationsListener {
		void onNotificationNewReservations(int numberOfReservations);
	}

	private static final long PERIOD = 60000L;

	private final PortalRestService portalRestService;
	private NotificationNewReservationsListener listener;
	private Timer timer;
	private long countStart = System.currentTimeMillis();
	private long lastVersion = 0;
	private final Set<Integer> newReservationIds = new HashSet<>();

	public TimerForNumberNewReservationsNotify(IConfiguration configuration, Context context) {
		this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
	}

	public void setNotificationNewReservationsListener(NotificationNewReservationsListener listener) {
		this.listener = listener;
	}

	/** Starts counting again from now (the board was just seen) and tells the listener 0. */
	public synchronized void restartNumberNewReservations() {
		countStart = System.currentTimeMillis();
		newReservationIds.clear();
		notifyCount();
		continueNumberNewReservations();
	}

	/** Runs the timer, keeping the count so far; does nothing while it runs. */
	public synchronized void continueNumberNewReservations() {
		if (timer != null)
			return;
		timer = new Timer("newReservations", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkNewReservations();
			}
		}, 0, PERIOD);
	}

	/** Stops the timer while the room screen is not in front; the count is kept. */
	public synchronized void closeTimerNumberNewReservations() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void checkNewReservations() {
		ReservationFilter filter = new ReservationFilter();
		filter.startDate = new java.sql.Date(getStartOfToday());
		filter.setVersion(lastVersion);
		List<Reservation> reservations = portalRestService.getFilteredReservationsSync(filter, StringsController.getString("portalRestEncodingKey"), true);

		synchronized (this) {
			for (Reservation reservation : reservations) {
				lastVersion = Math.max(lastVersion, reservation.version);
				boolean isCancelled = reservation.state == ReservationState.cancelled.ordinal() || reservation.state == ReservationState.userCancelled.ordinal();
				if (isCancelled)
					newReservationIds.remove(reservation.reservationId);
				else if (getCreationTime(reservation) >= countStart)
					newReservationIds.add(reservation.reservationId);
			}
		}
		notifyCount();
	}

	private void notifyCount() {
		if (listener != null)
			listener.onNotificationNewReservations(newReservationIds.size());
	}

	private static long getStartOfToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** The moment the reservation was made; 0 when it has no creation date. */
	private static long getCreationTime(Reservation reservation) {
		if (reservation.creationDate == null)
			return 0;
		Calendar date = Calendar.getInstance();
		date.setTime(reservation.creationDate);
		if (reservation.creationTime != null) {
			Calendar time = Calendar.getInstance();
			time.setTime(reservation.creationTime);
			date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			date.set(Calendar.SECOND, time.get(Calendar.SECOND));
		}
		return date.getTimeInMillis();
	}
}
