package icg.tpv.entities.bookingPortalRestWS;

import java.io.Serializable;
import java.util.Map;

/**
 * Occupation of the booking shifts over a range of days: for every day ("yyyy-MM-dd") the
 * shifts by shift id with the guests and tables booked against their maximums.
 */
public class BookingCalendarInfoDateRange implements Serializable {

    private static final long serialVersionUID = 2386213893151592437L;

    public Map<String, Map<Integer, Shift>> days;

    public static class Shift implements Serializable {
        private static final long serialVersionUID = -4430452458937263018L;

        public int shiftId;
        public String name;
        public int pax;
        public int maxPax;
        public int tables;
        public int maxTables;
    }
}
