package icg.tpv.entities.reservation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import icg.cloud.messages.MsgCloud;

/**
 * State of a reservation. Reservation.state stores the ordinal, which is also the id the booking
 * portal uses, so the order of the constants is fixed.
 */
public enum ReservationState {
    onHold(0, "OnHold"),
    notified(1, "Notified"),
    cancelled(2, "Cancelled"),
    shown(3, "Shown"),
    notShown(4, "NotShown"),
    userCancelled(5, "UserCancelled"),
    confirmed(6, "Confirmed"),
    reconfirmed(7, "Reconfirmed"),
    notAccepted(8, "NotAccepted"),
    notConfirmed(9, "NotConfirmed"),
    waitingListNotClaimed(10, "WaitingListNotClaimed");

    /**
     * Ids of the states a reservation list shows when the user has not filtered by state: the
     * reservations still pending or under way.
     */
    public static final List<Integer> defaultStates = Collections.unmodifiableList(Arrays.asList(
            onHold.id, notified.id, shown.id, confirmed.id, reconfirmed.id, notConfirmed.id, waitingListNotClaimed.id));

    public final int id;
    private final String messageKey;

    ReservationState(int id, String messageKey) {
        this.id = id;
        this.messageKey = messageKey;
    }

    /** Translated name of the state. */
    public String getName() {
        return MsgCloud.getMessage(messageKey);
    }
}
