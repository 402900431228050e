package icg.android.reservationNew.models;

import android.view.View;

import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.processes.ReservationReloadProcess;

/**
 * The reservation screen with the booking portal at hand: reservations can be made and the other
 * days looked at; the reservations are loaded again from the portal.
 */
public class SetUpReservationActivityOnline {

    public static final SetUpReservationActivityOnline INSTANCE = new SetUpReservationActivityOnline();

    private SetUpReservationActivityOnline() {
    }

    public void setUpOnline(ReservationActivity activity) {
        activity.newReservationButton.setVisibility(View.VISIBLE);
        activity.newReservationButton.bringToFront();
        activity.reservationFrame.setArrowButtonsVisibility(true);
        activity.reservationFrame.setLicenseScheduleVisibility(activity.reservationFrame.selectedStartHorizontalColumn == 1 ? View.GONE : View.VISIBLE);
        activity.showProgressDialog();
        ReservationReloadProcess.INSTANCE.execute(activity, true);
    }
}
