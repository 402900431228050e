/*
 * Reloads the shifts for the selected date and shows an exit error on failure only when connected.
 * It then resets the shift selection to -2 with no shift-id filter and gives the loaded shifts to
 * the room controller.
 */
package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.ShiftsManager;

public class ReloadShiftsProcess extends BaseReservationProcess {

    public static ReloadShiftsProcess INSTANCE = new ReloadShiftsProcess();

    @Override
    public void execute(ReservationActivity activity) {

        ShiftsManager.ResultShiftMangar res = activity.reservationController.shiftsManager.loadShiftsFromDate(activity.currentState.currentlySelectedDate);
        // Offline, a failed load is not reported, and the remaining steps still run with whatever
        // shifts the manager holds.
        if (!res.result && activity.currentState.isConnected()) {
            activity.reservationException.showExitException(activity, res.messageError);
        }
        activity.reservationController.setLicenseScheduleDatasource();
        activity.currentState.currentlySelectedShiftId = -2;
        activity.reservationController.filterManager.filter.setShiftIds(null);
        activity.roomManager.roomController.setSchedules(activity.reservationController.shiftsManager.getShifts());
        finishProcess(activity);
    }
}
