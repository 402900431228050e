/*
 * Builds an ordered list of titled text boxes for one reservation, with the titles looked up by
 * key in MsgCloud. The order of the add calls is the order of the list. Each value passes through
 * add, which drops blank text. When the activity's current state is not connected, an offline
 * warning is appended last. The customer may be null, and so may the schedule.
 */
package icg.android.reservationNew.controls.reservationInformationPanel;

import icg.android.controls.boxes.scrollBoxesInformation.InformationBox;
import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The boxes the information panel lists for a reservation: when, how many, where, its state and
 * origin, and the notes of the reservation and of its customer. Empty values are left out.
 */
public class ReservationInformationHelper {

    private final ReservationActivity activity;

    public ReservationInformationHelper(ReservationActivity activity) {
        this.activity = activity;
    }

    public List<InformationBox> loadReservationInformation(Reservation reservation, Customer customer, LicenseSchedule schedule) {
        List<InformationBox> boxes = new ArrayList<>();
        // Both masks follow the 12h setting: 12h gives "hh:mm a" and "MM/dd/yyyy", otherwise
        // "HH:mm" and "dd/MM/yyyy".
        String timeMask = DateUtils.isFormat12h() ? "hh:mm a" : "HH:mm";

        if (reservation.reservationDate != null)
            add(boxes, MsgCloud.getMessage("Date"), DateUtils.getDateAsString(reservation.reservationDate, DateUtils.isFormat12h() ? "MM/dd/yyyy" : "dd/MM/yyyy"));
        if (reservation.reservationTime != null)
            add(boxes, MsgCloud.getMessage("Time"), DateUtils.getTimeAsString(reservation.reservationTime, timeMask));
        // Covers always get a box, since String.valueOf is never blank, so a pax of 0 shows "0".
        add(boxes, MsgCloud.getMessage("Covers"), String.valueOf(reservation.pax));
        if (schedule != null)
            add(boxes, MsgCloud.getMessage("Shift"), schedule.getName());
        if (reservation.roomId != null)
            add(boxes, MsgCloud.getMessage("Table"), reservation.getRoomElements().size() > 1 ? reservation.getMultipleRoomTableName() : reservation.getRoomTableName());
        // An unknown state id yields "", so add leaves the State box out.
        add(boxes, MsgCloud.getMessage("State"), getStateName(reservation.getState()));
        if (reservation.channel != null)
            add(boxes, MsgCloud.getMessage("Channel"), reservation.channel.name);
        add(boxes, MsgCloud.getMessage("Locator"), reservation.getLocator());
        // When a customer is given, only the customer's email is used. If that email is blank the
        // box is skipped, with no fallback to the reservation's email.
        add(boxes, MsgCloud.getMessage("Email"), customer != null ? customer.getEmail() : reservation.getEMail());
        add(boxes, MsgCloud.getMessage("Comments"), reservation.getComments());
        add(boxes, MsgCloud.getMessage("InternalComment"), reservation.getInternalComment());
        if (customer != null)
            add(boxes, MsgCloud.getMessage("Observations"), customer.getObservations());
        if (!activity.currentState.isConnected())
            add(boxes, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationsOfflineMode"));
        return boxes;
    }

    /**
     * Matches on each value's id field, not its ordinal, with a linear scan of the enum.
     */
    private static String getStateName(int state) {
        for (ReservationState value : ReservationState.values())
            if (value.id == state)
                return value.getName();
        return "";
    }

    private static void add(List<InformationBox> boxes, String title, String text) {
        // Null, empty or whitespace-only text is skipped, so for example "  " trims to "" and adds
        // no box.
        if (text != null && !text.trim().isEmpty())
            boxes.add(new InformationBox(title, text));
    }
}
