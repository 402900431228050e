package icg.android.database.services.cloud.hub.events;

import icg.tpv.entities.schedule.ScheduleShift;

/**
 * Receives the shift the sales are forced into (null when none is forced).
 */
public interface OnForcedShiftListener {

    void onForcedShiftLoaded(ScheduleShift forcedShift);
}
