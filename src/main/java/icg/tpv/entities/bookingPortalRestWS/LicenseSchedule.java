package icg.tpv.entities.bookingPortalRestWS;

import java.io.Serializable;
import java.sql.Time;

import icg.tpv.entities.utilities.DateUtils;

/**
 * Booking shift of the license: a weekday (0 = Sunday ... 6 = Saturday, as
 * DateUtils.getDayOfWeekLicenseSchedule gives) with its opening and closing times as "HH:mm:ss"
 * and the time a service lasts. Exceptions are shifts added for particular dates.
 */
public class LicenseSchedule implements Serializable {

    private static final long serialVersionUID = -1416424706290893327L;

    public Integer scheduleId;
    public int shiftId;
    public String name;
    public int dayOfWeek;
    public String fromDayTime;
    public String toDayTime;
    /** Length of a service in minutes. */
    public int serviceDurationMinutes;
    public boolean exception;

    /**
     * Length of a service, read through getTimeInMillis.
     */
    public static class ServiceDuration implements Serializable {
        private static final long serialVersionUID = 6235904931829016372L;

        private final int minutes;

        public ServiceDuration(int minutes) {
            this.minutes = minutes;
        }

        public long getTimeInMillis() {
            return minutes * 60000L;
        }
    }

    public Integer getScheduleId() {
        return scheduleId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getFromDayTimeString() {
        return fromDayTime == null ? "00:00:00" : fromDayTime;
    }

    public String getToDayTimeString() {
        return toDayTime == null ? "23:59:59" : toDayTime;
    }

    public ServiceDuration getServiceDuration() {
        return new ServiceDuration(serviceDurationMinutes);
    }

    public boolean isException() {
        return exception;
    }

    /**
     * True when the time of day lies between the opening and closing times, both included.
     */
    public boolean containsTime(Time time) {
        long value = DateUtils.getTimeWithoutDate(time).getTime();
        long from = DateUtils.getTimeWithoutDate(DateUtils.getTimeFromString(getFromDayTimeString(), "HH:mm:ss")).getTime();
        long to = DateUtils.getTimeWithoutDate(DateUtils.getTimeFromString(getToDayTimeString(), "HH:mm:ss")).getTime();
        return value >= from && value <= to;
    }
}
