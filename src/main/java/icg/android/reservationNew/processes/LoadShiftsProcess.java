package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.ShiftsManager;

/**
 * First load of the shifts of the day shown (and of the reservation channels): the shift boxes
 * and the room controller's schedules are set from them. Without them the screen cannot work
 * while the portal is at hand, so it is left.
 */
public class LoadShiftsProcess extends BaseReservationProcess {

    public static LoadShiftsProcess INSTANCE = new LoadShiftsProcess();

    @Override
    public void execute(ReservationActivity activity) {
        activity.reservationController.channelsManager.loadChannelsIfNeeded();
        ShiftsManager.ResultShiftMangar res = activity.reservationController.shiftsManager.loadShiftsFromDate(activity.currentState.currentlySelectedDate);
        if (!res.result && activity.currentState.isConnected()) {
            activity.reservationException.showExitException(activity, res.messageError);
        }
        activity.reservationController.setLicenseScheduleDatasource();
        activity.roomManager.roomController.setSchedules(activity.reservationController.shiftsManager.getShifts());
        finishProcess(activity);
    }
}
