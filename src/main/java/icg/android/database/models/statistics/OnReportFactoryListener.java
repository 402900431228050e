package icg.android.database.models.statistics;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.statistics.reports.ReportContainer;

/**
 * Answers of the ReportFactory, given on a worker thread; failures arrive through onException.
 */
public interface OnReportFactoryListener extends OnExceptionListener {

    /** A report (or its next page) is being asked for. */
    void onLoading();

    void onReportLoaded(ReportContainer data);

    /** The report was sent by e-mail. */
    void onReportSaved();
}
