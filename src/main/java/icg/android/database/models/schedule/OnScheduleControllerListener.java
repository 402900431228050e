package icg.android.database.models.schedule;

import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.SellerShiftsList;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.seller.Seller;

import java.util.Date;
import java.util.List;

/**
 * Events of the ScheduleController. They arrive on the controller's threads.
 */
public interface OnScheduleControllerListener {

    /**
     * The seven days from firstDay: the shop's shifts of each day, the shifts of each seller on
     * each day, the services of the week and the sellers that work in it.
     */
    void onWeekServicesLoaded(Date firstDay, List<List<Shift>> shiftsTimes, List<SellerShiftsList> sellersShiftsList, List<ScheduleService> monthServices, List<Seller> sellers);

    /**
     * One day: the shop's shifts, the shifts of each seller and the services.
     */
    void onServicesLoaded(Date firstDay, List<Shift> shiftsTimes, SellerShiftsList sellersShiftsList, List<ScheduleService> monthServices);

    void onServiceLoaded(ScheduleService service);

    void onServiceUpdated(ScheduleService service);

    void onCommentUpdated();

    void onNotificationsLoaded(List<ScheduleService> notifications);

    void onException(Exception exception);
}
