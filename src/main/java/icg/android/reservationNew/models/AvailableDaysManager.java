package icg.android.reservationNew.models;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.strings.StringsController;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The days the booking portal takes no reservations on (the shop is closed: the day has no turn),
 * so the calendars of the reservation screen can show them apart.
 */
public class AvailableDaysManager {

    private final IConfiguration configuration;
    private final PortalRestService portalRestService;

    @Inject
    public AvailableDaysManager(IConfiguration configuration) {
        this.configuration = configuration;
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
    }

    /**
     * The days ("yyyy-MM-dd") between both dates with no turn. Blocking: call it off the UI
     * thread. Empty when the portal cannot be reached.
     */
    public Set<String> getClosedDays(Date startDate, Date endDate) {
        Set<String> closedDays = new HashSet<>();
        BookingAvailableDaysParams params = new BookingAvailableDaysParams();
        params.shopId = configuration.getLocalConfiguration().licenseShopId;
        params.shopIdCustomer = configuration.getLocalConfiguration().shopId;
        params.startDate = DateUtils.getDateAsString(startDate, "yyyy-MM-dd");
        params.endDate = DateUtils.getDateAsString(endDate, "yyyy-MM-dd");
        params.date = params.startDate;
        Map<String, List<LicenseScheduleTurnOccupation>> days = portalRestService.getCalendarConfigSync(params, StringsController.getString("portalRestEncodingKey"));
        if (days == null)
            return closedDays;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateWithoutTime(startDate));
        Date last = DateUtils.getDateWithoutTime(endDate);
        while (!calendar.getTime().after(last)) {
            String day = DateUtils.getDateAsString(calendar.getTime(), "yyyy-MM-dd");
            List<LicenseScheduleTurnOccupation> turns = days.get(day);
            if (turns == null || turns.isEmpty())
                closedDays.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return closedDays;
    }
}
