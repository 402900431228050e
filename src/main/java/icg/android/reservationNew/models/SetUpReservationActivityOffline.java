package icg.android.reservationNew.models;

import android.view.View;

import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.processes.BaseReservationProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

/**
 * The reservation screen without the booking portal: only today's reservations of the local copy
 * can be looked at; no reservation can be made or changed, and the shifts cannot be chosen. Runs
 * alone or as a step of the initialization.
 */
public class SetUpReservationActivityOffline extends BaseReservationProcess {

    public static final SetUpReservationActivityOffline INSTANCE = new SetUpReservationActivityOffline();

    private SetUpReservationActivityOffline() {
    }

    @Override
    public void execute(ReservationActivity activity) {
        activity.runOnUiThread(() -> {
            setUpOffline(activity);
            finishProcess(activity);
        });
    }

    public void setUpOffline(ReservationActivity activity) {
        activity.newReservationButton.setVisibility(View.INVISIBLE);
        activity.reservationFrame.setArrowButtonsVisibility(false);
        activity.reservationFrame.setLicenseScheduleVisibility(View.GONE);
        if (!activity.currentState.isTheCurrentDate()) {
            activity.currentState.currentlySelectedDate = DateUtils.getCurrentDate();
            activity.reservationFrame.fullDatePicker.setSelectedDate(activity.currentState.currentlySelectedDate);
        }
        activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationsOfflineMode"));
    }
}
