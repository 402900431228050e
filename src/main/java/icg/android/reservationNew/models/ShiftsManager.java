package icg.android.reservationNew.models;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.strings.StringsController;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleFilter;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The shifts (booking schedules) of a day. They come from the shop's booking configuration, which
 * is asked from the booking portal when the configuration does not have it yet. On a day with
 * custom schedules (holidays, special days) those replace the shifts of its day of the week.
 */
public class ShiftsManager {

    /**
     * The outcome of a load: result false with the reason when the shifts could not be read.
     */
    public static class ResultShiftMangar {
        public boolean result;
        public String messageError;

        ResultShiftMangar(boolean result, String messageError) {
            this.result = result;
            this.messageError = messageError;
        }
    }

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final PortalRestService portalRestService;
    private volatile List<LicenseSchedule> shifts = new ArrayList<>();

    @Inject
    public ShiftsManager(IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
    }

    /**
     * Loads the shifts of the day of date; they stay as they were when the booking configuration
     * cannot be had. Blocking: call it off the UI thread.
     */
    public ResultShiftMangar loadShiftsFromDate(Date date) {
        if (date == null)
            date = new Date();

        BookingConfiguration bookingConfiguration = configuration.getBookingConfiguration();
        if (bookingConfiguration == null) {
            bookingConfiguration = portalRestService.loadBookingConfigurationSync(StringsController.getString("portalRestEncodingKey"));
            if (bookingConfiguration == null) {
                globalAuditManager.audit("RESERVATIONS - SHIFTS NOT LOADED", "Booking configuration not loaded for " + date);
                return new ResultShiftMangar(false, MsgCloud.getMessage("BookingConfigurationNotLoaded"));
            }
            configuration.setBookingConfiguration(bookingConfiguration);
        }

        LicenseScheduleFilter filter = new LicenseScheduleFilter();
        filter.startDate = new java.sql.Date(date.getTime());
        filter.endDate = new java.sql.Date(date.getTime());
        List<Integer> customScheduleIds = portalRestService.getCustomSchedulesSync(filter, StringsController.getString("portalRestEncodingKey"));

        int dayOfWeek = DateUtils.getDayOfWeekLicenseSchedule(date);
        List<LicenseSchedule> dayShifts = new ArrayList<>();
        for (LicenseSchedule schedule : bookingConfiguration.getSchedulesList()) {
            if (schedule == null)
                continue;
            if (customScheduleIds.isEmpty()) {
                if (!schedule.isException() && schedule.dayOfWeek == dayOfWeek)
                    dayShifts.add(schedule);
            } else if (schedule.getScheduleId() != null && customScheduleIds.contains(schedule.getScheduleId())) {
                dayShifts.add(schedule);
            }
        }
        shifts = dayShifts;
        return new ResultShiftMangar(true, "");
    }

    /** The shifts of the day last loaded. */
    public List<LicenseSchedule> getShifts() {
        return shifts;
    }

    /** The shift the current time falls in, or the first of the day; null when there are none. */
    public LicenseSchedule getCurrentLicenseSchedule() {
        Time now = new Time(System.currentTimeMillis());
        for (LicenseSchedule schedule : shifts) {
            if (schedule.containsTime(now))
                return schedule;
        }
        return shifts.isEmpty() ? null : shifts.get(0);
    }

    /** The shift of the day with that shift id, or null. */
    public LicenseSchedule getLicenseScheduleByShiftId(int shiftId) {
        for (LicenseSchedule schedule : shifts) {
            if (schedule.getShiftId() == shiftId)
                return schedule;
        }
        return null;
    }
}
