/*
 * Builds the option list for one reservation from its state, its phone and the connection. A
 * closed reservation (shown, cancelled, user cancelled or not shown) gets no state changes. A
 * phone adds the call option, and on open reservations it can also add table-ready messages when
 * the shop enables them. The id of each option is the constant below, and its tag is either the
 * target ReservationState or the reservation itself.
 */
package icg.android.reservationNew.models;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;

import javax.inject.Inject;

/**
 * Fills the options popup of a reservation with what can be done with it in its state: move it to
 * another state, call the customer, tell the customer the table is ready, or edit it. The ids are
 * the ones ReservationEventHandler.onOptionSelected handles.
 */
public class MountingReservationOptions {

    /**
     * Option ids picked by the popup. NOTIFY_SMS and NOTIFY_WHATSAPP carry the notified state as
     * their tag, while CALL and EDIT carry the reservation.
     */
    public static final int NOTIFY_SMS = 10;
    public static final int NOTIFY_WHATSAPP = 11;
    public static final int CANCEL = 12;
    public static final int SHOW = 13;
    public static final int NOT_SHOW = 14;
    public static final int CONFIRM = 15;
    public static final int CALL = 16;
    public static final int NOT_CONFIRM = 17;
    public static final int USER_CANCELLED = 18;
    public static final int EDIT = 100;

    private final IConfiguration configuration;

    @Inject
    public MountingReservationOptions(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void mountingReservationOptions(OptionsPopup optionsPopup, Reservation reservation, ReservationActivity activity) {
        // The popup is reused between reservations, so it is emptied first; otherwise the options
        // of the previous reservation would stay in the list.
        optionsPopup.clearOptions();
        optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
        optionsPopup.setTitle(reservation.getName());

        int state = reservation.getState();
        // These four states end a reservation. For them only CALL (with a phone) and EDIT (when
        // connected) can be offered.
        boolean isClosed = state == ReservationState.shown.ordinal() || state == ReservationState.cancelled.ordinal()
                || state == ReservationState.userCancelled.ordinal() || state == ReservationState.notShown.ordinal();

        if (!isClosed) {
            // Both confirmed and reconfirmed hide CONFIRM. A reconfirmed reservation with a phone,
            // table-ready messages on and a cloud connection gets NOT_CONFIRM, SHOW, NOT_SHOW,
            // CANCEL, USER_CANCELLED, CALL, NOTIFY_SMS, NOTIFY_WHATSAPP and EDIT.
            if (state != ReservationState.confirmed.ordinal() && state != ReservationState.reconfirmed.ordinal())
                optionsPopup.addOption(CONFIRM, ReservationState.confirmed.getName(), ReservationState.confirmed);
            if (state != ReservationState.notConfirmed.ordinal())
                optionsPopup.addOption(NOT_CONFIRM, ReservationState.notConfirmed.getName(), ReservationState.notConfirmed);
            optionsPopup.addOption(SHOW, ReservationState.shown.getName(), ReservationState.shown);
            optionsPopup.addOption(NOT_SHOW, ReservationState.notShown.getName(), ReservationState.notShown);
            optionsPopup.addOption(CANCEL, ReservationState.cancelled.getName(), ReservationState.cancelled);
            optionsPopup.addOption(USER_CANCELLED, ReservationState.userCancelled.getName(), ReservationState.userCancelled);
        }

        // A phone made only of spaces counts as no phone, so no call or message options are added.
        boolean hasPhone = reservation.getPhone() != null && !reservation.getPhone().trim().isEmpty();
        if (hasPhone) {
            optionsPopup.addOption(CALL, MsgCloud.getMessage("Call"), reservation);
            if (!isClosed && configuration.getShopConfiguration().sendTableReady) {
                optionsPopup.addOption(NOTIFY_SMS, MsgCloud.getMessage("NotifySMS"), ReservationState.notified);
                optionsPopup.addOption(NOTIFY_WHATSAPP, MsgCloud.getMessage("NotifyWatsApp"), ReservationState.notified);
            }
        }

        // Editing needs the cloud server online, because isConnected reads ConnectionStatus.
        if (activity.currentState.isConnected())
            optionsPopup.addOption(EDIT, MsgCloud.getMessage("Edit"), reservation);
    }
}
