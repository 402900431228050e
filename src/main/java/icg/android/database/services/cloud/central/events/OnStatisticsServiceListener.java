package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.statistics.reports.ReportContainer;

/**
 * Results of StatisticsService. Every method is a no-op default.
 */
public interface OnStatisticsServiceListener extends OnServiceErrorListener {

    default void onReportLoaded(ReportContainer report) {
    }

    default void onReportSaved() {
    }
}
