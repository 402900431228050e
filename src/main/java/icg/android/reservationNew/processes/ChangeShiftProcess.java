package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;

/**
 * Another shift chosen in the shift boxes: -2 all the shifts of the day, -1 the one going on now,
 * otherwise that shift. The filter asks only for the reservations of the shift chosen; the
 * reservations are loaded again by whoever called it.
 */
public class ChangeShiftProcess extends BaseReservationProcess {

    public static ChangeShiftProcess INSTANCE = new ChangeShiftProcess();

    @Override
    public void execute(ReservationActivity activity) {
        execute(activity, activity.currentState.currentlySelectedShiftId);
    }

    @Override
    public void execute(ReservationActivity activity, int shiftId) {
        activity.currentState.currentlySelectedShiftId = shiftId;
        if (shiftId == -2) {
            activity.reservationController.filterManager.filter.setShiftIds(null);
        } else if (shiftId == -1) {
            LicenseSchedule now = activity.reservationController.shiftsManager.getCurrentLicenseSchedule();
            activity.reservationController.filterManager.filter.setShiftIds(now == null ? null : new int[]{now.getShiftId()});
        } else {
            activity.reservationController.filterManager.filter.setShiftIds(new int[]{shiftId});
        }
        activity.runOnUiThread(() -> activity.reservationFrame.setLicenseSchedule(shiftId));
        finishProcess(activity);
    }
}
