package icg.tpv.entities.bookingPortalRestWS.reservation;

import java.io.Serializable;
import java.sql.Date;

/**
 * Filter the booking portal applies to the reservations it returns. Null arrays and empty texts
 * do not filter; a pax bound of 0 means no bound. version asks only for the reservations changed
 * after it.
 */
public class ReservationFilter implements Serializable {

    private static final long serialVersionUID = 2224389931153271702L;

    public Date startDate;
    public Date endDate;
    public int minPax;
    public int maxPax;
    public String locationId;
    public int[] roomIds;
    /** Ids of ReservationState. */
    public int[] status;
    /** Ids of ReservationSource. */
    public int[] sources;
    public Integer shiftId;
    /** Ids of the shifts the reservations belong to. */
    public int[] shiftIds;
    /** Text the customer name, phone or locator of the reservations holds. */
    public String filterText;
    public long version;

    public void setStartEndDate(java.util.Date date) {
        Date day = date == null ? null : new Date(date.getTime());
        startDate = day;
        endDate = day;
    }

    public void setMinPax(int minPax) {
        this.minPax = minPax;
    }

    public void setMaxPax(int maxPax) {
        this.maxPax = maxPax;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setRoomIds(int[] roomIds) {
        this.roomIds = roomIds;
    }

    public void setStatus(int[] status) {
        this.status = status;
    }

    public void setSources(int[] sources) {
        this.sources = sources;
    }

    public void setShiftIds(int[] shiftIds) {
        this.shiftIds = shiftIds;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
