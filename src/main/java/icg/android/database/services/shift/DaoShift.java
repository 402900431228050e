package icg.android.database.services.shift;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.ShiftException;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the work shifts (Shift), their weekly timetable (ShiftSchedule) and the days that break
 * it (ShiftException).
 */
public class DaoShift extends DaoBase {

    @Inject
    public DaoShift() {
    }

    /**
     * The exceptions of a shop's shifts on a day, by start time.
     */
    public List<ShiftException> getShiftExceptions(int shopId, Date date) throws ConnectionException {
        return getConnection().query("SELECT ShiftExceptionId, ShiftId, Date, StartTime, EndTime, IsLaborable FROM ShiftException \n" +
                " WHERE ShopId = ? AND Date = ? ORDER BY StartTime", rs -> {
            ShiftException exception = new ShiftException();
            exception.shiftExceptionId = rs.getInt("ShiftExceptionId");
            exception.shiftId = rs.getInt("ShiftId");
            exception.startTime = rs.getTime("StartTime");
            exception.endTime = rs.getTime("EndTime");
            exception.isLaborable = rs.getBoolean("IsLaborable");
            return exception;
        }).withParameters(shopId, date).go();
    }

    /**
     * The shifts worked on a day of the week (0 Sunday ... 6 Saturday), by start time.
     */
    public List<ScheduleShift> getShiftsbyDayOfWeek(int dayOfWeek) throws ConnectionException {
        return getConnection().query("SELECT ShiftId, DayOfWeek, Position, StartTime, EndTime FROM ShiftSchedule \n" +
                " WHERE DayOfWeek = ? ORDER BY StartTime, Position", rs -> {
            ScheduleShift scheduleShift = new ScheduleShift();
            scheduleShift.shiftId = rs.getInt("ShiftId");
            scheduleShift.dayOfWeek = rs.getInt("DayOfWeek");
            scheduleShift.startTime = rs.getTime("StartTime");
            scheduleShift.endTime = rs.getTime("EndTime");
            return scheduleShift;
        }).withParameters(dayOfWeek).go();
    }

    /**
     * The working times of the sellers on a day of the week (0 Sunday ... 6 Saturday), by seller
     * and start time.
     */
    public List<SellerSchedule> getSellerSchedules(int dayOfWeek) throws ConnectionException {
        return getConnection().query("SELECT SellerScheduleId, SellerId, DayOfWeek, StartTime, EndTime FROM SellerSchedule \n" +
                " WHERE DayOfWeek = ? ORDER BY SellerId, StartTime", rs -> {
            SellerSchedule schedule = new SellerSchedule();
            schedule.sellerScheduleId = rs.getInt("SellerScheduleId");
            schedule.sellerId = rs.getInt("SellerId");
            schedule.dayOfWeek = rs.getInt("DayOfWeek");
            schedule.startTime = rs.getTime("StartTime");
            schedule.endTime = rs.getTime("EndTime");
            return schedule;
        }).withParameters(dayOfWeek).go();
    }

    /**
     * The sellers that have a weekly timetable of their own.
     */
    public List<Integer> getSellersWithSchedule() throws ConnectionException {
        return getConnection().query("SELECT DISTINCT SellerId FROM SellerSchedule", rs -> rs.getInt("SellerId")).go();
    }

    /**
     * The exceptions to the sellers' working times on a day (days off, other times), by seller and
     * start time.
     */
    public List<SellerScheduleException> getSellerScheduleExceptions(Date date) throws ConnectionException {
        return getConnection().query("SELECT SellerScheduleExceptionId, SellerId, IsLaborable, AbsenceReasonId, StartTime, EndTime \n" +
                " FROM SellerScheduleException WHERE Date = ? ORDER BY SellerId, StartTime", rs -> {
            SellerScheduleException exception = new SellerScheduleException();
            exception.shiftExceptionId = rs.getInt("SellerScheduleExceptionId");
            exception.sellerId = rs.getInt("SellerId");
            exception.isLaborable = rs.getBoolean("IsLaborable");
            exception.absenceReasonId = rs.getInt("AbsenceReasonId");
            exception.date = date;
            exception.startTime = rs.getTime("StartTime");
            exception.endTime = rs.getTime("EndTime");
            return exception;
        }).withParameters(date).go();
    }

    /**
     * True when some shift sells with this price list.
     */
    public boolean isPriceListUsedByShift(int priceListId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM Shift WHERE PriceListId = ?", 0).withParameters(priceListId).go();
        return count != null && count.intValue() > 0;
    }
}
