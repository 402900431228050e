/*
 * Holds a tax id and name as a report criterion of type 9. set and refresh tie isEmpty to the id,
 * so any negative id empties it. A filter built with no arguments keeps taxId -1 and stays empty,
 * and ReportFilterContainer leaves empty filters out of the request.
 */
package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The tax a report is restricted to.
 */
@Root(strict = false)
public class TaxFilter extends StatisticsFilter {
    @Element(required = false)
    public int taxId = -1;

    @Element(required = false)
    public String taxName;

    public TaxFilter() {
        filterType = 9;
    }

    public TaxFilter(int taxId, String taxName) {
        this();
        set(taxId, taxName);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int taxId, String taxName) {
        this.taxId = taxId;
        this.taxName = taxName;
        isEmpty = taxId < 0;
    }

    public String getTaxName() {
        return taxName == null ? "" : taxName;
    }

    public void setTaxName(String value) {
        this.taxName = value;
        // Renaming leaves the id as it is, so refresh only works isEmpty out again from taxId; a
        // null name still reads as an empty string through getTaxName.
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = taxId < 0;
    }

    @Override
    public String getValueAsString() {
        return getTaxName();
    }
}
