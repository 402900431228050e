/*
 * Starts the first load of the reservation screen. It shows a progress dialog and then, on a new
 * thread, builds a process stack whose steps depend on connectivity and on whether the filter
 * manager is initialized, and runs it. When the stack ends, onProcessStackFinished clears the
 * isExecute guard, hides the dialog and starts the background query executor, all on the UI
 * thread.
 */
package icg.android.reservationNew.processes;

import android.content.SharedPreferences;

import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.SetUpReservationActivityOffline;
import icg.cloud.messages.MsgCloud;

public class ReservationInitializationProcess extends BaseReservationProcess {

    public static ReservationInitializationProcess INSTANCE = new ReservationInitializationProcess();

    @Override
    public void execute(ReservationActivity activity) {
        activity.showProgressDialog(MsgCloud.getMessage("Updating"), MsgCloud.getMessage("WaitPlease"));
        // isExecute blocks a second start while a run is in progress; the dialog shown above is
        // still hidden when the first run finishes.
        if (!isExecute) {
            SharedPreferences settings = activity.getSharedPreferences("LatestVersionOfTheNewReservations", 0);
            // This is a version saved from an earlier session, or 0 if none was saved. It reaches
            // GetBookingChangedIdsProcess through the stack only when connected.
            long ms = settings.getLong("lastVersion", 0);
            isExecute = true;
            new Thread(() -> {
                if (activity.currentState.isConnected()) {
                    activity.reservationController.bookingConfigurationIsActivated.startBookingConfiguration();
                }
                ReservationProcessStack ps = new ReservationProcessStack(this);
                if (activity.currentState.isConnected()) {
                    ps.addProcess(LoadShiftsProcess.INSTANCE);
                }
                if (!activity.reservationController.filterManager.isInitialize) {
                    ps.addProcess(InitializeFilterManagerProcess.INSTANCE);
                }
                if (activity.currentState.isConnected()) {
                    ps.addProcess(GetBookingChangedIdsProcess.INSTANCE);
                    ps.setVersion(ms);
                }
                // When connected the order is shifts, filter setup if needed, changed ids,
                // reservations, refresh. Offline, the shift and id steps are skipped and the
                // offline setup runs after loading reservations.
                ps.addProcess(LoadReservationsProcess.INSTANCE);
                if(!activity.currentState.isConnected()){
                    ps.addProcess(SetUpReservationActivityOffline.INSTANCE);
                }
                ps.addProcess(RefreshProcess.INSTANCE);
                ps.execute(activity);
            }).start();
        }
    }
    @Override
    public void onProcessStackFinished(ReservationActivity activity) {
        activity.runOnUiThread(() -> {
            isExecute = false;
            activity.hideProgressDialog();
            BookingBackgroundQueryExecutor.INSTANCE.executeInitialize(activity);

        });
    }

}
