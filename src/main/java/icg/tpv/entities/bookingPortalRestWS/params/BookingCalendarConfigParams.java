package icg.tpv.entities.bookingPortalRestWS.params;

import java.io.Serializable;

/**
 * Asks the booking portal for the shift occupation of the days between startDate and endDate
 * ("yyyy-MM-dd").
 */
public class BookingCalendarConfigParams implements Serializable {

    private static final long serialVersionUID = 1946393447311286049L;

    public int shopId;
    public int shopIdCustomer;
    public String startDate;
    public String endDate;
}
