package icg.tpv.entities.bookingPortalRestWS;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

/**
 * Booking setup of the shop as the booking portal gives it to the POS: the shifts, the custom
 * reservation fields, whether reservations go to rooms and the guarantee the shop asks for.
 */
public class BookingConfiguration implements Serializable {

    private static final long serialVersionUID = -5650209283498427563L;

    public boolean useRooms;
    public List<LicenseSchedule> schedulesList;
    public List<LicenseBookingCustomField> bookingCustomFields;
    /** One of the Reservation.BOOKING_CONDITION_ values. */
    public int bookingCondition;
    /** Guests from which a guarantee is asked for; 0 asks it for every reservation. */
    public int guaranteeMinPax;
    /** Amount asked for each guest when a guarantee applies. */
    public double guaranteeAmountPerPax;

    public boolean isUseRooms() {
        return useRooms;
    }

    public void setSchedulesList(List<LicenseSchedule> schedulesList) {
        this.schedulesList = schedulesList;
    }

    public List<LicenseSchedule> getSchedulesList() {
        if (schedulesList == null)
            schedulesList = new ArrayList<>();
        return schedulesList;
    }

    /**
     * Shifts by shift id, in the order the portal sent them.
     */
    public Map<Integer, LicenseSchedule> getSchedules() {
        Map<Integer, LicenseSchedule> result = new LinkedHashMap<>();
        for (LicenseSchedule schedule : getSchedulesList())
            if (schedule != null)
                result.put(schedule.getShiftId(), schedule);
        return result;
    }

    /**
     * Shift whose schedule id matches, or null when there is none.
     */
    public LicenseSchedule getScheduleById(int scheduleId) {
        for (LicenseSchedule schedule : getSchedulesList())
            if (schedule != null && schedule.getScheduleId() != null && schedule.getScheduleId() == scheduleId)
                return schedule;
        return null;
    }

    /**
     * Shift of that weekday whose opening hours contain the time, or null when the date or the
     * time is missing or no shift covers them.
     */
    public LicenseSchedule getScheduleByDateTime(Date date, Time time) {
        if (date == null || time == null)
            return null;
        int dayOfWeek = DateUtils.getDayOfWeekLicenseSchedule(date);
        for (LicenseSchedule schedule : getSchedulesList())
            if (schedule != null && schedule.dayOfWeek == dayOfWeek && schedule.containsTime(time))
                return schedule;
        return null;
    }

    public List<LicenseBookingCustomField> getBookingCustomFields() {
        if (bookingCustomFields == null)
            bookingCustomFields = new ArrayList<>();
        return bookingCustomFields;
    }

    /**
     * True when the shop asks a guarantee for this reservation: the booking condition is the
     * warranty one and the reservation reaches the guest count it applies from.
     */
    public boolean hasGuarantee(Reservation reservation) {
        return bookingCondition == Reservation.BOOKING_CONDITION_WARRANTY
                && reservation != null && reservation.pax >= guaranteeMinPax;
    }

    /**
     * Sets the payment the reservation still owes. With a guarantee that the shop did not waive
     * (avoidGuarantee) the amount is guaranteeAmountPerPax for every guest and the payment is
     * pending; otherwise nothing is owed.
     */
    public void calculateReservationCondition(Reservation reservation) {
        if (hasGuarantee(reservation) && !reservation.avoidGuarantee) {
            reservation.paymentPending = true;
            reservation.paymentAmount = guaranteeAmountPerPax * reservation.pax;
        } else {
            reservation.paymentPending = false;
            reservation.paymentAmount = 0;
        }
    }
}
