package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.statistics.filters.cloud.ReportFilterContainer;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.statistics.reports.ReportContainer;

import java.io.File;
import java.net.URI;

/**
 * Client-side facade for the statistics reports: as data, or as a file (PDF, Excel or CSV) the
 * cloud makes and this terminal stores.
 */
public class StatisticsRemote extends CentralRemote {

    private static final String RESOURCE = "statistics";

    public StatisticsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The page of the report the container asks for; null when the report has no data.
     */
    public ReportContainer loadReport(ReportFilterContainer container) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return load(ReportContainer.class, RESOURCE, "loadReport", "xmlFilterContainer", container.serialize());
    }

    /**
     * Stores in directory/fileName the file of the report, in that language and in the file type
     * the format asks.
     */
    public void saveReport(String directory, String fileName, int languageId, ReportFilterContainer container, ReportFormat format) throws ESerializationError, WsServerException, WsConnectionException {
        download(new File(directory, fileName), RESOURCE, "getReportPdf", "languageId", languageId,
                "xmlFilterContainer", container.serialize(), "xmlFormat", format.serialize());
    }

    /**
     * Stores in directory/fileName the PDF listing the lines (the differences of a count), in that
     * language and format.
     */
    public void savePdfDifferences(String directory, String fileName, int languageId, DocumentLineList documentLines, ReportFormat format) throws ESerializationError, WsServerException, WsConnectionException {
        download(new File(directory, fileName), RESOURCE, "getDifferencesPdf", "languageId", languageId,
                "xmlLines", documentLines.serialize(), "xmlFormat", format.serialize());
    }
}
