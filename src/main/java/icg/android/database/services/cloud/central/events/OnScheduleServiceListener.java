/*
 * ScheduleService here is the entity from icg.tpv.entities.schedule, not a service class; the
 * callbacks pass it for single loads, list loads, saves and document updates.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

/**
 * Results of the scheduled service calls of ShiftService. Every method is a no-op default.
 */
public interface OnScheduleServiceListener extends OnServiceErrorListener {

    default void onScheduleServiceLoaded(ScheduleService service) {
    }

    default void onScheduleServicesLoaded(List<ScheduleService> services) {
    }

    default void onServiceSaved(ScheduleService service) {
    }

    default void onServiceDocumentUpdated(ScheduleService service) {
    }

    /**
     * Carries no data, so the implementer must reload anything it shows after a state change.
     */
    default void onServiceStateUpdated() {
    }

    default void onServicesUpdatedBecauseDeletedLines() {
    }
}
