/*
 * Holds no state of its own. Each change reads activity.currentState.selectedReservation and does
 * nothing when there is none or it is already in the target state. Confirm, cancel, not shown and
 * user cancelled only open a question here. Not confirmed is saved at once, and seating is handed
 * to the table occupier. Notifying fetches the cancel link on a worker thread and sends the text
 * on the UI thread, while the notified state is saved straight away.
 */
package icg.android.reservationNew.models;

import icg.android.controls.messageBox.MessageBox;
import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;

/**
 * The state changes the options popup offers for the selected reservation. Confirming, cancelling
 * and the "did not come" states are asked first: the message box answers with the tags
 * ReservationEventHandler.onMessageBoxResult saves them with (54, 52, 55, 56). Seating it occupies
 * its table; notifying tells the customer the table is ready.
 */
public class ChangeStateReservation {

    /**
     * The only instance, since the constructor is private.
     */
    public static final ChangeStateReservation INSTANCE = new ChangeStateReservation();

    public static final int MSG_CANCEL = 52;
    public static final int MSG_CONFIRM = 54;
    public static final int MSG_NOT_SHOWN = 55;
    public static final int MSG_USER_CANCELLED = 56;
    /**
     * The tag of the question's Cancel button, kept apart from the four answer tags so a refusal
     * saves nothing.
     */
    private static final int MSG_DISCARD = 0;

    private ChangeStateReservation() {
    }

    public void changeConfirm(ReservationActivity activity) {
        ask(activity, ReservationState.confirmed, MSG_CONFIRM);
    }

    public void changeCancel(ReservationActivity activity) {
        ask(activity, ReservationState.cancelled, MSG_CANCEL);
    }

    public void changeNotShow(ReservationActivity activity) {
        ask(activity, ReservationState.notShown, MSG_NOT_SHOWN);
    }

    public void changeUserCancelled(ReservationActivity activity) {
        ask(activity, ReservationState.userCancelled, MSG_USER_CANCELLED);
    }

    /** Not confirmed needs no question. */
    public void changeNotConfirm(ReservationActivity activity) {
        Reservation reservation = activity.currentState.selectedReservation;
        // States are compared and stored as the enum's ordinal.
        if (reservation == null || reservation.getState() == ReservationState.notConfirmed.ordinal())
            return;
        // The selected object itself is changed before it is saved.
        reservation.setState(ReservationState.notConfirmed.ordinal());
        activity.reservationController.reservationEditor.saveReservation(reservation);
    }

    /** Seats the reservation at its table. */
    public void changeShow(ReservationActivity activity) {
        Reservation reservation = activity.currentState.selectedReservation;
        if (reservation == null || reservation.getState() == ReservationState.shown.ordinal())
            return;
        // No state is set here; occupy is given the reservation to seat it.
        activity.reservationController.occupyManagerTable.occupy(activity, reservation);
    }

    public void changeNotifySms(ReservationActivity activity) {
        notifyTableReady(activity, false);
    }

    public void changeNotifyWats(ReservationActivity activity) {
        notifyTableReady(activity, true);
    }

    /**
     * The reservation becomes notified and the customer gets the table-ready text, with the link
     * to cancel it, by SMS or WhatsApp.
     */
    private void notifyTableReady(ReservationActivity activity, boolean useWhatsapp) {
        Reservation reservation = activity.currentState.selectedReservation;
        if (reservation == null)
            return;
        NotificationMessagesManager messages = activity.reservationController.notificationMessagesManager;
        // The table-ready text is looked up in the reservation's own language.
        String message = messages.getTableReadyLiteral(reservation.languageId);
        // With no text for that language, a warning is shown and nothing is sent, and the state
        // stays as it was.
        if (message == null || message.isEmpty()) {
            activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoTableReadyMessage"));
            return;
        }
        new Thread(() -> {
            // The cancel link is fetched on the worker thread; sending then moves back to the UI
            // thread through runOnUiThread.
            String cancelLink = activity.reservationController.reservationEditor.getMessageToCancelReservation(reservation.reservationId);
            activity.runOnUiThread(() -> {
                if (useWhatsapp)
                    messages.sendWhatsapp(message, reservation, cancelLink);
                else
                    messages.sendSms(message, reservation, cancelLink);
            });
        }).start();
        // This runs right after the thread starts, not after sending, so the state is saved before
        // the message goes out. Notifying an already notified reservation sends the text again but
        // skips the save.
        if (reservation.getState() != ReservationState.notified.ordinal()) {
            reservation.setState(ReservationState.notified.ordinal());
            activity.reservationController.reservationEditor.saveReservation(reservation);
        }
    }

    private void ask(ReservationActivity activity, ReservationState state, int tag) {
        Reservation reservation = activity.currentState.selectedReservation;
        // A reservation already in the asked state gets no question.
        if (reservation == null || reservation.getState() == state.ordinal())
            return;
        // Cancel answers with tag 0 and Ok with the state's tag. For example, changeCancel makes
        // Ok answer 52.
        activity.messageBox.showQuery(MsgCloud.getMessage("Warning"),
                MsgCloud.getMessage("AreYouSureToChangeReservationState") + " " + state.getName() + "?",
                MSG_DISCARD, MsgCloud.getMessage("Cancel"), MessageBox.COLOR_GRAY, tag, MsgCloud.getMessage("Ok"), MessageBox.COLOR_GRAY);
    }
}
