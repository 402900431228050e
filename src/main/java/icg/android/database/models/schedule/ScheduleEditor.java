package icg.android.database.models.schedule;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cancellationReasons.DaoCancellationReasons;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.SellerShiftsList;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The working times of the diary, from the local database: the shop's shifts of a day (its weekly
 * timetable with the exceptions of that day) and the shifts of each seller (the seller's weekly
 * timetable with the seller's exceptions; a seller without a timetable works the shop's shifts).
 */
public class ScheduleEditor {

    private final IConfiguration configuration;
    private final DaoShift daoShift;
    private final DaoSeller daoSeller;
    private final DaoCancellationReasons daoCancellationReasons;

    @Inject
    public ScheduleEditor(IConfiguration configuration, User user, DaoShift daoShift, DaoSeller daoSeller, DaoCancellationReasons daoCancellationReasons) {
        this.configuration = configuration;
        this.daoShift = daoShift;
        this.daoSeller = daoSeller;
        this.daoCancellationReasons = daoCancellationReasons;
    }

    /**
     * The shop's shifts of the day, by start. An exception without shift closes the whole day; one
     * of a shift removes it (not laborable) or gives it other times.
     */
    public List<Shift> getShopShifts(Date date) throws ConnectionException {
        Date day = DateUtils.getDateWithoutTime(date);
        List<ScheduleShift> scheduleShifts = daoShift.getShiftsbyDayOfWeek(getDayOfWeek(day));
        int shopId = configuration.getShop() == null ? 0 : configuration.getShop().shopId;
        List<ShiftException> exceptions = daoShift.getShiftExceptions(shopId, day);

        List<Shift> shifts = new ArrayList<>();
        for (ShiftException exception : exceptions)
            if (exception.shiftId == 0 && !exception.isLaborable)
                return shifts;

        for (ScheduleShift scheduleShift : scheduleShifts) {
            Shift shift = scheduleShift.getShift();
            for (ShiftException exception : exceptions) {
                if (exception.shiftId == scheduleShift.shiftId) {
                    shift = exception.isLaborable && exception.startTime != null ? new Shift(exception.startTime, exception.endTime) : null;
                    break;
                }
            }
            if (shift != null)
                shifts.add(shift);
        }
        for (ShiftException exception : exceptions)
            if (exception.shiftId == 0 && exception.isLaborable && exception.startTime != null)
                shifts.add(new Shift(exception.startTime, exception.endTime));
        Collections.sort(shifts);
        return shifts;
    }

    /**
     * The shifts of each of the sellers on the day.
     */
    public SellerShiftsList getSellersShifts(Date date, List<Seller> sellers, List<Shift> shopShifts) throws ConnectionException {
        Date day = DateUtils.getDateWithoutTime(date);
        List<SellerSchedule> schedules = daoShift.getSellerSchedules(getDayOfWeek(day));
        List<SellerScheduleException> exceptions = daoShift.getSellerScheduleExceptions(day);
        List<Integer> sellersWithSchedule = daoShift.getSellersWithSchedule();

        SellerShiftsList list = new SellerShiftsList();
        for (Seller seller : sellers) {
            SellerShifts sellerShifts = new SellerShifts();
            sellerShifts.sellerId = seller.sellerId;
            sellerShifts.sellerName = seller.getName();

            List<SellerScheduleException> sellerExceptions = new ArrayList<>();
            for (SellerScheduleException exception : exceptions)
                if (exception.sellerId == seller.sellerId)
                    sellerExceptions.add(exception);

            if (!sellerExceptions.isEmpty()) {
                for (SellerScheduleException exception : sellerExceptions)
                    if (exception.isLaborable && exception.startTime != null)
                        sellerShifts.shifts.add(new Shift(exception.startTime, exception.endTime));
                sellerShifts.isWorkingDay = !sellerShifts.shifts.isEmpty();
            } else if (sellersWithSchedule.contains(seller.sellerId)) {
                for (SellerSchedule schedule : schedules)
                    if (schedule.sellerId == seller.sellerId)
                        sellerShifts.shifts.add(new Shift(schedule.startTime, schedule.endTime));
                sellerShifts.isWorkingDay = !sellerShifts.shifts.isEmpty();
            } else {
                for (Shift shift : shopShifts)
                    sellerShifts.shifts.add(new Shift(shift.startTime, shift.endTime));
                sellerShifts.isWorkingDay = !shopShifts.isEmpty();
            }
            Collections.sort(sellerShifts.shifts);
            list.add(sellerShifts);
        }
        return list;
    }

    /**
     * The sellers that book services: every seller of the terminal that is not discontinued.
     */
    public List<Seller> getScheduleSellers() throws ConnectionException {
        return daoSeller.getSellers();
    }

    /**
     * The reasons a service can be cancelled for.
     */
    public List<CancellationReason> getCancellationReasons() throws ConnectionException {
        return daoCancellationReasons.getCancellationReasons();
    }

    /**
     * 0 Sunday ... 6 Saturday, as the timetables keep it.
     */
    private static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
