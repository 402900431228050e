package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Refreshes the reservations in the background while the reservation screen is open: every
 * REFRESH_SECONDS the portal is asked for the reservations changed since the last version
 * (ReservationRefreshProcess).
 */
public class BookingBackgroundQueryExecutor {

    public static final BookingBackgroundQueryExecutor INSTANCE = new BookingBackgroundQueryExecutor();

    private static final long REFRESH_SECONDS = 30;

    private ScheduledExecutorService executor;

    private BookingBackgroundQueryExecutor() {
    }

    /** Starts the refreshes; a second call replaces the first. */
    public synchronized void executeInitialize(ReservationActivity activity) {
        stop();
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "BookingBackgroundQuery");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                stop();
                return;
            }
            if (activity.currentState.isBasicMode())
                ReservationRefreshProcess.INSTANCE.execute(activity);
        }, REFRESH_SECONDS, REFRESH_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
