package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.processes.CloseReservationActivityProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Shows what went wrong on the reservation screen. An exit exception leaves the screen once the
 * message is accepted: the message box answers to this manager for that once, then again to the
 * screen's event handler.
 */
public class ReservationExceptionManager {

    public void showException(ReservationActivity activity, String message) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.messageBox.show(MsgCloud.getMessage("Warning"), message == null ? MsgCloud.getMessage("Error") : message);
        });
    }

    public void showExitException(ReservationActivity activity, String message) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.messageBox.setOnMessageBoxEventListener((messageBoxId, isPositiveResult, tag) -> {
                activity.messageBox.setOnMessageBoxEventListener(activity.reservationEventHandler);
                CloseReservationActivityProcess.INSTANCE.execute(activity);
            });
            activity.messageBox.show(MsgCloud.getMessage("Warning"), message == null ? MsgCloud.getMessage("Error") : message);
        });
    }
}
