/*
 * Loads statistical reports and saves them as files through a remote client, wrapping the report
 * id, paging and filters in a ReportFilterContainer for each request. The loadReport and
 * saveReport calls run on a new thread and notify one listener. The PDF-differences save instead
 * runs on the caller's thread and throws its errors.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnStatisticsServiceListener;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.cloud.ReportFilterContainer;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.webservice.central.client.facades.StatisticsRemote;

import java.util.Objects;

public class StatisticsService extends CentralService {

    private final StatisticsRemote statisticsRemote;
    private OnStatisticsServiceListener listener;

    public StatisticsService(ICloudAccessParams params) {
        super(params);
        this.listener = new OnStatisticsServiceListener() {};
        statisticsRemote = new StatisticsRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void loadReport(int id, ReportFilters filters) {
        // Asks for page 0 with up to 10000 records, so one call to this overload fetches a report
        // in a single page of that size.
        loadReport(id, 0, 10000, filters);
    }

    public void loadReport(int id, int page, int numRecordsPerPage, ReportFilters filters) {
        new Thread(() -> {
            try {
                ReportFilterContainer container = new ReportFilterContainer(id, page, numRecordsPerPage, filters);
                ReportContainer staffTimes = statisticsRemote.loadReport(container);
                // A null report is still passed to the listener, just without filters attached; a
                // non-null one carries back the same filters object the request used.
                if(staffTimes != null)
                    staffTimes.setFilters(filters);
                listener.onReportLoaded(staffTimes);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveReport(String directory, String fileName, int id, ReportFilters filters, ReportFormat format, int languageId) {
        new Thread(() -> {
            try {
                // Paging is fixed to page 0 with up to 100000 records, whatever the caller wants,
                // ten times the loadReport default.
                ReportFilterContainer container = new ReportFilterContainer(id, 0, 100000, filters);
                statisticsRemote.saveReport(directory, fileName, languageId, container, format);
                listener.onReportSaved();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void setOnStatisticsServiceListener(OnStatisticsServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnStatisticsServiceListener() {});
    }

    public void savePdfDifferencesSync(String directory, String fileName, int languageId, DocumentLineList documentLines, ReportFormat format) throws WsServerException, WsConnectionException, ESerializationError {
        // No thread or listener is involved here; every listed exception reaches the caller
        // directly.
        statisticsRemote.savePdfDifferences(directory, fileName, languageId, documentLines, format);
    }
}
