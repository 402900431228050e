package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * Another day chosen in the date picker or the calendar: the day becomes the one shown, and its
 * shifts and reservations are loaded.
 */
public class ChangeDateProcess extends BaseReservationProcess {

    public static ChangeDateProcess INSTANCE = new ChangeDateProcess();

    /** Loads the day: its shifts (when the portal is at hand), its reservations, the room. */
    public void onChangeDate(ReservationActivity activity, Date date) {
        if (isExecute)
            return;
        isExecute = true;
        activity.showProgressDialog();
        new Thread(() -> {
            ReservationProcessStack ps = new ReservationProcessStack(this);
            ps.setDate(date);
            ps.addProcess(ChangeDateProcess.INSTANCE);
            if (activity.currentState.isConnected())
                ps.addProcess(ReloadShiftsProcess.INSTANCE);
            ps.addProcess(LoadReservationsProcess.INSTANCE);
            ps.addProcess(RefreshProcess.INSTANCE);
            ps.execute(activity);
        }).start();
    }

    @Override
    public void execute(ReservationActivity activity) {
        execute(activity, activity.currentState.currentlySelectedDate);
    }

    @Override
    public void execute(ReservationActivity activity, Date date) {
        Date day = DateUtils.getDateWithoutTime(date == null ? new Date() : date);
        activity.currentState.currentlySelectedDate = day;
        activity.reservationController.filterManager.setDate(day);
        activity.reservationController.filterManager.filter.setVersion(0);
        finishProcess(activity);
    }

    @Override
    public void onProcessStackFinished(ReservationActivity activity) {
        activity.runOnUiThread(() -> {
            isExecute = false;
            activity.hideProgressDialog();
        });
    }
}
