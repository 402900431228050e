package icg.tpv.entities.bookingPortalRestWS.params;

import java.io.Serializable;

/**
 * Asks the booking portal for the occupation of the days between startDate and endDate
 * ("yyyy-MM-dd"). shopId is the license shop and shopIdCustomer the POS shop.
 */
public class BookingAvailableDaysParams implements Serializable {

    private static final long serialVersionUID = -3083939196208567047L;

    public int shopId;
    public int shopIdCustomer;
    public String startDate;
    public String endDate;
    public String date;
}
