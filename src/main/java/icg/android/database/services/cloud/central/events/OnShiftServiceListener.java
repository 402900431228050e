package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.ShiftException;

import java.util.List;

/**
 * Results of the shift calls of ShiftService. Every method is a no-op default.
 */
public interface OnShiftServiceListener extends OnServiceErrorListener {

    default void onShiftsLoaded(List<ScheduleShift> shifts) {
    }

    default void onShiftsSaved() {
    }

    default void onShiftExceptionsLoaded(List<ShiftException> exceptions) {
    }

    default void onShiftExceptionsSaved() {
    }
}
