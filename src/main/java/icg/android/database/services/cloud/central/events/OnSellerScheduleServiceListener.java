package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;

import java.util.List;

/**
 * Results of the seller schedule calls of ShiftService. Every method is a no-op default.
 */
public interface OnSellerScheduleServiceListener extends OnServiceErrorListener {

    default void onSellerScheduleLoaded(List<SellerSchedule> schedules) {
    }

    default void onSellerScheduleSaved() {
    }

    default void onSellerScheduleExceptionLoaded(List<SellerScheduleException> exceptions) {
    }

    default void onSellerScheduleExceptionSaved() {
    }
}
