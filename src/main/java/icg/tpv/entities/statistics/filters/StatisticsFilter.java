package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persist;

/**
 * One criterion of a statistics report. filterType tells which: 1 dates, 2 shop, 3 series, 4
 * family, 5 product, 6 customer, 7 seller, 8 provider, 9 tax, 10 year, 11 month, 12 day, 13 POS,
 * 14 returns, 15 cash count, 16 discount reason, 17 price list, 22 payment mean, 25 product type,
 * 26 currency, 28 central cash box, 29 small cash box, 30 warehouse, 31 seller by line. An empty
 * filter does not restrict the report; a fixed one cannot be changed on the filters screen.
 */
@Root(strict = false)
public class StatisticsFilter {
    @Element(required = false)
    public int filterType;
    @Element(required = false)
    public boolean isEmpty = true;
    @Element(required = false)
    public boolean isFixed;

    /**
     * The value of the filter as the filters screen shows it.
     */
    public String getValueAsString() {
        return "";
    }

    /**
     * Brings isEmpty up to date after the value fields were set directly. Filters whose value
     * cannot be empty leave it as it is.
     */
    protected void refresh() {
    }

    @Persist
    public void prepareFilter() {
        refresh();
    }
}
