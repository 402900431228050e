package icg.tpv.entities.bookingPortalRestWS.licenseSchedules;

import java.io.Serializable;

/**
 * Occupation of one bookable hour ("HH:mm") of a shift and room: the guests already booked
 * against the capacity.
 */
public class LicenseScheduleTurnOccupation implements Serializable {

    private static final long serialVersionUID = -6926081018917526335L;

    public String hour;
    public int roomId;
    public int shiftId;
    public int scheduleId;
    public int occupation;
    public int maxCapacity;

    public int getMaxCapacity() {
        return maxCapacity;
    }
}
