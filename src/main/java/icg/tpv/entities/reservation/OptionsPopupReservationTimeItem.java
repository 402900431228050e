package icg.tpv.entities.reservation;

import java.sql.Time;

/**
 * Bookable time offered in the reservation time popup: the caption, the time, the guests already
 * booked against the maximum and the shift and schedule the time belongs to.
 */
public class OptionsPopupReservationTimeItem {

    private String text;
    private Time time;
    private int pax;
    private int maxPax;
    private int shiftId;
    private int scheduleId;

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public int getPax() {
        return pax;
    }

    public void setPax(int pax) {
        this.pax = pax;
    }

    public int getMaxPax() {
        return maxPax;
    }

    public void setMaxPax(int maxPax) {
        this.maxPax = maxPax;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }
}
