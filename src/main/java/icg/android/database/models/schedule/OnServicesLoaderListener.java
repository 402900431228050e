package icg.android.database.models.schedule;

import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

/**
 * Events of the ServicesLoader. They arrive on the loader's threads.
 */
public interface OnServicesLoaderListener {

    /**
     * A page of the customer's services; the page index counts service pages only.
     */
    void onServicesPageLoaded(List<ScheduleService> servicePage, int selectedPageIndex, int numberOfPages);

    /**
     * How many services the customer has still to be done and cancelled.
     */
    void onServicesSummary(int totalPending, int totalCanceled);

    void onServiceSaved(ScheduleService scheduleService);

    void onServiceStateUpdated();

    void onServiceDocumentUpdated(ScheduleService scheduleService);

    void onServicesUpdatedBecauseDeletedLines();

    void onException(Exception ex);
}
