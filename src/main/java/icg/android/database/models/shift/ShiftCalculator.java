package icg.android.database.models.shift;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shift.DaoShift;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.ShiftException;

import java.util.Calendar;
import java.util.Date;

/**
 * The work shift a document of now belongs to: the one the room forces while its occupation says
 * so; otherwise the one an exception of the shop sets for today at this time (when it is a working
 * exception), or else the one of the weekly timetable. 0 when no shift covers now.
 */
public class ShiftCalculator {

    private static volatile ScheduleShift forcedShift = null;

    private final IConfiguration configuration;
    private final DaoShift daoShift;

    public ShiftCalculator(IConfiguration configuration, DaoShift daoShift) {
        this.configuration = configuration;
        this.daoShift = daoShift;
    }

    /**
     * The shift every document takes until it is cleared (null).
     */
    public static void setForcedShift(ScheduleShift shift) {
        forcedShift = shift;
    }

    public int getShiftId() {
        ScheduleShift forced = forcedShift;
        if (forced != null)
            return forced.shiftId;

        Calendar now = Calendar.getInstance();
        int secondOfDay = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        try {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            for (ShiftException exception : daoShift.getShiftExceptions(configuration.getShop().shopId, today.getTime())) {
                if (covers(exception.startTime, exception.endTime, secondOfDay))
                    return exception.isLaborable ? exception.shiftId : 0;
            }
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;
            for (ScheduleShift shift : daoShift.getShiftsbyDayOfWeek(dayOfWeek)) {
                if (covers(shift.startTime, shift.endTime, secondOfDay))
                    return shift.shiftId;
            }
        } catch (Exception e) {
            System.out.println("HIOPOS > Shift not calculated: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Whether the time of day falls in the shift; a shift ending before it starts goes past
     * midnight.
     */
    private static boolean covers(Date start, Date end, int secondOfDay) {
        if (start == null || end == null)
            return false;
        int from = secondOfDay(start);
        int to = secondOfDay(end);
        if (from <= to)
            return secondOfDay >= from && secondOfDay <= to;
        return secondOfDay >= from || secondOfDay <= to;
    }

    private static int secondOfDay(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
    }
}
