/*
 * Reloads reservations from scratch on a new thread. It resets the filter version to 0, reloads
 * shifts when connected and asked to, then loads reservations and refreshes. The no-argument
 * execute always asks for the shift reload.
 */
package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

public class ReservationReloadProcess extends BaseReservationProcess {

    public static ReservationReloadProcess INSTANCE = new ReservationReloadProcess();

    @Override
    public void execute(ReservationActivity activity) {
        execute(activity, true);
    }

    public void execute(ReservationActivity activity, boolean reloadShift) {
        if (!isExecute) {
            isExecute = true;
            new Thread(() -> {
                activity.reservationController.filterManager.filter.setVersion(0);
                ReservationProcessStack ps = new ReservationProcessStack(this);
                if (activity.currentState.isConnected() && reloadShift) {
                    ps.addProcess(ReloadShiftsProcess.INSTANCE);
                }
                ps.addProcess(LoadReservationsProcess.INSTANCE);
                ps.addProcess(RefreshProcess.INSTANCE);
                ps.execute(activity);
            }).start();
        } else {
            // A call made while a reload is running only hides the progress dialog and leaves the
            // running reload as it is.
            activity.runOnUiThread(activity::hideProgressDialog);
        }
    }

    @Override
    public void onProcessStackFinished(ReservationActivity activity) {
        activity.runOnUiThread(() -> {
            isExecute = false;
            activity.hideProgressDialog();
        });
    }

}
