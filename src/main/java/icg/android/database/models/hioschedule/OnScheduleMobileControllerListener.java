package icg.android.database.models.hioschedule;

import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.Shift;

import java.util.Date;
import java.util.List;

/**
 * Events of the ScheduleMobileController. Loads arrive on the controller's threads, page changes
 * on the caller's.
 */
public interface OnScheduleMobileControllerListener {

    /**
     * The day shown: the shop's shifts, the seller's shifts (null when they cannot be read) and
     * the seller's services.
     */
    void onServicesLoaded(Date date, List<Shift> shifts, SellerShifts sellerShifts, List<ScheduleService> services);

    /**
     * A service the sale sent to be planned.
     */
    void onServiceLoaded(ScheduleService service);

    void onCommentUpdated();

    void onShowNextPage();

    void onShowPreviousPage();

    void onException(Exception ex);
}
