/*
 * Seats a reservation on its table. Without both a room id and an element id, the table assignment
 * mode takes over. Otherwise the table is read from the room data and the seating is audited. A
 * positive minimum amount then opens the amount keyboard preset to it; with none, the table is
 * occupied at once.
 */
package icg.android.reservationNew.models;

import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.hiobot.HiobotProxy;
import icg.android.database.models.user.User;
import icg.android.database.services.room.DaoRoom;
import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElement;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Seats a reservation (state shown): its table is occupied with a sale for the customer. A table
 * with a minimum amount asks for the amount first (the keyboard's result occupies it); a
 * reservation without a table has one chosen first, and is seated once it is saved with it.
 */
public class OccupyManagerTable {

    private final DaoRoom daoRoom;
    private final GlobalAuditManager globalAuditManager;
    private final User user;

    @Inject
    public OccupyManagerTable(IConfiguration configuration, HiobotProxy hiobotProxy, DaoRoom daoRoom, GlobalAuditManager globalAuditManager, User user) {
        this.daoRoom = daoRoom;
        this.globalAuditManager = globalAuditManager;
        this.user = user;
    }

    public void occupy(ReservationActivity activity, Reservation reservation) {
        // Stored before anything else, so table assignment or the amount keyboard that follows
        // knows which reservation to seat.
        activity.currentState.selectedReservation = reservation;
        if (reservation.roomId == null || reservation.elementId == null) {
            // A reservation lacking either id cannot be seated directly, so the method stops after
            // table assignment starts.
            activity.reservationController.startTableAssignmentMode(reservation, false, true);
            return;
        }

        RoomElement element = null;
        // If the lookup fails, the error is audited and element stays null, which means no minimum
        // amount and direct occupation.
        try {
            element = daoRoom.getRoomElement(reservation.roomId, reservation.elementId);
        } catch (Exception e) {
            globalAuditManager.audit("RESERVATION - OCCUPY TABLE", e.getMessage());
        }
        // Records the seller, the reservation id and the table as room-element, for example "12
        // 3-7".
        globalAuditManager.audit("RESERVATION - OCCUPY TABLE", user.getSellerName() + " " + reservation.reservationId + " " + reservation.roomId + "-" + reservation.elementId);

        BigDecimal minAmount = element == null ? null : element.getMinAmount();
        // Only an amount above zero asks for input. For example, 0 or a missing amount goes
        // straight to the else branch.
        if (minAmount != null && minAmount.compareTo(BigDecimal.ZERO) > 0) {
            // The options popup is closed and the keyboard is preset to the minimum. Both views
            // are brought to the front so they are drawn above the room.
            activity.optionsPopup.hide();
            activity.keyboard.show();
            activity.keyboardPopup.show(KeyboardPopupType.AMOUNT);
            activity.keyboardPopup.setDefaultValue(minAmount);
            activity.keyboardPopup.setTitle(MsgCloud.getMessage("MinimumAmount"));
            activity.keyboard.bringToFront();
            activity.keyboardPopup.bringToFront();
        } else {
            // A null amount is passed because no minimum was asked for.
            activity.reservationController.reservationEditor.occupateTable(reservation, null);
        }
    }
}
