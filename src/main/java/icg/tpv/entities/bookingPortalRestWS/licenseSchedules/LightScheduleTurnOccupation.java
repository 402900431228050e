package icg.tpv.entities.bookingPortalRestWS.licenseSchedules;

import java.io.Serializable;

/**
 * Short form of LicenseScheduleTurnOccupation the HioPos calendar gets: the hour ("HH:mm") and
 * shift with the guests booked against the capacity.
 */
public class LightScheduleTurnOccupation implements Serializable {

    private static final long serialVersionUID = 5212460283561727183L;

    public String hour;
    public int shiftId;
    public int occupation;
    public int maxCapacity;
}
