/*
 * Calls the cloud's genericReports resource through the load method inherited from CentralRemote
 * and maps each XML answer onto the nested Simple XML classes. GenericReportList holds the headers
 * that loadReports returns. GenericReportTable holds the rows, and loadReport turns each row's
 * cells into a plain list of strings. When load returns null, both methods return an empty list,
 * so callers never receive null.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Client-side facade for the generic reports the cloud keeps: their list, and one of them run
 * over a range of days as a table of texts (the first row the column titles). Days go as
 * "yyyy-MM-dd".
 */
public class GenericReportRemote extends CentralRemote {

    private static final String RESOURCE = "genericReports";

    public GenericReportRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public List<GenericReportHeader> loadReports() throws WsClientException, WsServerException, WsConnectionException {
        GenericReportList list = load(GenericReportList.class, RESOURCE, "loadReports");
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * Each row's cell list is added as it came from the XML, so rows may differ in length. A
     * report with no rows yields an empty outer list.
     */
    public List<List<String>> loadReport(int reportId, Date from, Date to) throws WsClientException, WsServerException, WsConnectionException {
        GenericReportTable table = load(GenericReportTable.class, RESOURCE, "loadReport", "reportId", reportId, "from", format(from), "to", format(to));
        List<List<String>> rows = new ArrayList<>();
        if (table != null)
            for (GenericReportRow row : table.rows)
                rows.add(row.cells);
        return rows;
    }

    /**
     * A null date is sent as a null parameter. A new formatter is built on each call because
     * SimpleDateFormat is not thread-safe and cannot be shared.
     */
    private static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    @Root(name = "GenericReport", strict = false)
    public static class GenericReportHeader {
        @Element(required = false)
        public int reportId;
        @Element(required = false)
        public String name;
    }

    @Root(name = "GenericReportList", strict = false)
    static class GenericReportList {
        @ElementList(required = false, inline = true, entry = "GenericReport")
        List<GenericReportHeader> list = new ArrayList<>();
    }

    @Root(name = "GenericReportTable", strict = false)
    static class GenericReportTable {
        /**
         * With inline set, the Row elements sit directly under GenericReportTable with no wrapping
         * element. With required set to false, a table with no rows keeps the empty list.
         */
        @ElementList(required = false, inline = true, entry = "Row")
        List<GenericReportRow> rows = new ArrayList<>();
    }

    @Root(name = "Row", strict = false)
    static class GenericReportRow {
        @ElementList(required = false, inline = true, entry = "Cell")
        List<String> cells = new ArrayList<>();
    }
}
