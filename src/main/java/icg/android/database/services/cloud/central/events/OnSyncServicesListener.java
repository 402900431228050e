package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

/**
 * Scheduled services synchronized by ShiftService: the changed ones, the ids of the deleted
 * ones, the next ones, the time the query reached and the new anchor. No-op default.
 */
public interface OnSyncServicesListener extends OnServiceErrorListener {

    default void onServicesSynchronized(List<ScheduleService> services, List<String> deletedServiceIds, List<ScheduleService> nextServices, long lastTo, long newAnchor) {
    }
}
