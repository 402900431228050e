package icg.tpv.entities.statistics.reports;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.statistics.filters.ReportFilters;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A statistics report as the server answers: its type, its rows and its totals. The rows and the
 * totals are of the data class of the report (ProductDocumentData and DocumentReportTotal for the
 * sales by product, for instance), so the XML names their class. The criteria the report was
 * asked with are kept with it.
 */
@Root(strict = false)
public class ReportContainer extends XMLSerializable {
    @Element(required = false)
    public int reportType;
    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int totalNumPages;
    @Element(required = false)
    public int totalNumRecords;

    @ElementList(required = false, inline = true, entry = "line")
    private List<Object> lines;

    @Element(required = false)
    private Object total;

    private ReportFilters filters;

    /**
     * The rows of the report; null when the report has none.
     */
    public List<Object> getLines() {
        return lines;
    }

    public Object getTotal() {
        return total;
    }

    public ReportFilters getFilters() {
        if (filters == null)
            filters = new ReportFilters();
        return filters;
    }

    public void setFilters(ReportFilters value) {
        this.filters = value;
    }
}
