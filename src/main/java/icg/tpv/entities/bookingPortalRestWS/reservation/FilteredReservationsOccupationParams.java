package icg.tpv.entities.bookingPortalRestWS.reservation;

import java.io.Serializable;
import java.sql.Date;

/**
 * Asks the booking portal for the occupation data (id, guests, time and duration) of the
 * reservations of a shop between two dates, optionally of one shift.
 */
public class FilteredReservationsOccupationParams implements Serializable {

    private static final long serialVersionUID = -3512707386359916092L;

    public int shopId;
    public Date startDate;
    public Date endDate;
    public Integer shiftId;
}
