package icg.tpv.entities.bookingPortalRestWS.licenseSchedules;

import java.io.Serializable;
import java.sql.Date;

/**
 * Asks the booking portal for the custom (exception) shifts from startDate on.
 */
public class LicenseScheduleFilter implements Serializable {

    private static final long serialVersionUID = 4708458063779911860L;

    public Date startDate;
    public Date endDate;
}
