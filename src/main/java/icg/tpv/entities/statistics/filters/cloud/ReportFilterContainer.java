/*
 * Gathers a report request into one XML-serializable object. It copies the display settings of a
 * ReportFilters and the criteria that restrict the report. The no-argument constructor lets Simple
 * read it back.
 */
package icg.tpv.entities.statistics.filters.cloud;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.StatisticsFilter;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The request of a statistics report: which report, which page and how many rows a page, and the
 * criteria and settings of the report. Only the criteria that restrict the report are sent.
 */
@Root(strict = false)
public class ReportFilterContainer extends XMLSerializable {
    @Element(required = false)
    public int reportId;
    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int numRecordsPerPage;
    @Element(required = false)
    public boolean isTaxIncluded;
    @Element(required = false)
    public int reportDataToShow;
    @Element(required = false)
    public int reportDataView;
    @Element(required = false)
    public int reportOrderColumn;
    @Element(required = false)
    public int reportOrderDirection;

    /**
     * Written as inline filter entries. The declared type is StatisticsFilter, so Simple marks
     * subclasses such as KeyFilter or FamilyFilter with their class.
     */
    @ElementList(required = false, inline = true, entry = "filter")
    private List<StatisticsFilter> filters;

    public ReportFilterContainer() {
    }

    public ReportFilterContainer(int reportId, int pageNumber, int numRecordsPerPage, ReportFilters reportFilters) {
        this.reportId = reportId;
        this.pageNumber = pageNumber;
        this.numRecordsPerPage = numRecordsPerPage;
        // Created before the null check, so a null reportFilters still yields an empty list rather
        // than null.
        this.filters = new ArrayList<>();
        // With null reportFilters the settings keep their Java defaults: isTaxIncluded false and
        // every int 0.
        if (reportFilters != null) {
            isTaxIncluded = reportFilters.isTaxIncluded;
            reportDataToShow = reportFilters.reportDataToShow;
            reportDataView = reportFilters.reportDataView;
            reportOrderColumn = reportFilters.reportOrderColumn;
            reportOrderDirection = reportFilters.reportOrderDirection;
            for (StatisticsFilter filter : reportFilters) {
                // Skips empty criteria, for example a KeyFilter whose key is -1. The same filter
                // objects are added, so later changes to them show in this request.
                if (!filter.isEmpty)
                    filters.add(filter);
            }
        }
    }
}
