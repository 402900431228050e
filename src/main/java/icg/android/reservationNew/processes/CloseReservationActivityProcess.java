package icg.android.reservationNew.processes;

import android.app.Activity;

import icg.android.reservationNew.ReservationActivity;

/**
 * Leaves the reservation screen: the background queries and the room refresh stop, and the
 * caller (the room screen) is told to refresh its reservations.
 */
public class CloseReservationActivityProcess extends BaseReservationProcess {

    public static CloseReservationActivityProcess INSTANCE = new CloseReservationActivityProcess();

    @Override
    public void execute(ReservationActivity activity) {
        BookingBackgroundQueryExecutor.INSTANCE.stop();
        activity.roomManager.setRefreshTimerEnabled(false);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        finishProcess(activity);
    }
}
