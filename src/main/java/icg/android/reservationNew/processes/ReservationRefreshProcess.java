/*
 * On a new thread, builds a stack that refreshes reservations and table start times when connected
 * and then runs RefreshProcess. isExecute keeps a second call from starting while one is running.
 */
package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

public class ReservationRefreshProcess extends BaseReservationProcess {

    public static ReservationRefreshProcess INSTANCE = new ReservationRefreshProcess();

    @Override
    public void execute(ReservationActivity activity) {
        if (!isExecute) {
            isExecute = true;
            new Thread(() -> {
                ReservationProcessStack ps = new ReservationProcessStack(this);
                // Offline, only RefreshProcess runs.
                if (activity.currentState.isConnected()) {
                    ps.addProcess(RefreshReservationsProcess.INSTANCE);
                }
                if (activity.currentState.isConnected()) {
                    ps.addProcess(LoadStartTimeOfTables.INSTANCE);
                }
                ps.addProcess(RefreshProcess.INSTANCE);
                ps.execute(activity);
            }).start();
        }
    }

    @Override
    public void onProcessStackFinished(ReservationActivity activity) {
        // The guard is cleared on whatever thread finishes the stack, not posted to the UI thread
        // as in the reload and initialization processes.
        isExecute = false;
    }

}
