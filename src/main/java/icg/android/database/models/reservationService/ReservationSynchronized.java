package icg.android.database.models.reservationService;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.reservations.DaoReservation;
import icg.android.database.services.strings.StringsController;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Keeps the local copy of the booking portal's reservations (reservations 2.0) in step with the
 * portal, so the reservations of a day can be read without it. Once initialized, it asks the
 * portal every minute for the reservations of today onwards changed after the last version it
 * stored, and stores them; the reservations of past days are removed.
 */
public class ReservationSynchronized {

    private static final long PERIOD_SECONDS = 60;

    private final DaoReservation daoReservation;
    private final PortalRestService portalRestService;
    private static ScheduledExecutorService executor;
    private static volatile boolean synchronizedOnce = false;

    @Inject
    public ReservationSynchronized(IConfiguration configuration, DaoReservation daoReservation) {
        this.daoReservation = daoReservation;
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
    }

    /**
     * Starts the synchronization; later calls, on this instance or another, change nothing.
     */
    public void initialize() {
        synchronized (ReservationSynchronized.class) {
            startOnce();
        }
    }

    private void startOnce() {
        if (executor != null)
            return;
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "ReservationSynchronized");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(this::synchronize, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * True once a synchronization with the portal went through since the program started, so the
     * local copy can stand for the portal.
     */
    public boolean isSynchronized() {
        return synchronizedOnce;
    }

    /**
     * One round: the changes of today onwards since the last stored version. With the cloud
     * offline, or when the database fails, the copy stays as it was; the next round tries again.
     */
    private void synchronize() {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return;
        try {
            Date today = getToday();
            ReservationFilter filter = new ReservationFilter();
            filter.startDate = new java.sql.Date(today.getTime());
            filter.setVersion(daoReservation.getLastVersion());
            List<Reservation> changed = portalRestService.getFilteredReservationsSync(filter, StringsController.getString("portalRestEncodingKey"), true);
            daoReservation.saveReservations(changed);
            daoReservation.deleteReservationsBefore(today);
            synchronizedOnce = true;
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored reservations the filter asks for: its days (a missing bound does not limit), and
     * each of its other conditions that is set (pax bounds above 0, location, rooms, states,
     * sources, shift, and versions after its version).
     */
    public List<Reservation> getReservations(ReservationFilter filter) throws ConnectionException {
        List<Reservation> result = new ArrayList<>();
        for (Reservation reservation : daoReservation.getReservations(filter.startDate, filter.endDate)) {
            if (matches(reservation, filter))
                result.add(reservation);
        }
        return result;
    }

    private static boolean matches(Reservation reservation, ReservationFilter filter) {
        if (filter.minPax > 0 && reservation.pax < filter.minPax)
            return false;
        if (filter.maxPax > 0 && reservation.pax > filter.maxPax)
            return false;
        if (filter.locationId != null && !filter.locationId.isEmpty() && !filter.locationId.equals(reservation.locationId))
            return false;
        if (filter.status != null && !contains(filter.status, reservation.state))
            return false;
        if (filter.sources != null && !contains(filter.sources, reservation.source))
            return false;
        if (filter.shiftId != null && reservation.shiftId != filter.shiftId)
            return false;
        if (filter.shiftIds != null && !contains(filter.shiftIds, reservation.shiftId))
            return false;
        if (reservation.version <= filter.version)
            return false;
        return filter.roomIds == null || isInRooms(reservation, filter.roomIds);
    }

    private static boolean isInRooms(Reservation reservation, int[] roomIds) {
        if (reservation.roomId != null && contains(roomIds, reservation.roomId))
            return true;
        if (reservation.getRoomElements() != null) {
            for (RoomElement element : reservation.getRoomElements()) {
                if (contains(roomIds, element.roomId))
                    return true;
            }
        }
        return false;
    }

    private static boolean contains(int[] values, int value) {
        for (int item : values) {
            if (item == value)
                return true;
        }
        return false;
    }

    private static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
