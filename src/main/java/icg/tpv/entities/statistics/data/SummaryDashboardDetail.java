package icg.tpv.entities.statistics.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The detail of one day or month of the dashboard: the sales of each day, the best sellers,
 * families and products, and the totals.
 */
@Root(strict = false)
public class SummaryDashboardDetail {
    @ElementList(required = false)
    public List<SalesPerDayData> salesPerDay = new ArrayList<>();
    @ElementList(required = false)
    public List<TopElementData> topSellers = new ArrayList<>();
    @ElementList(required = false)
    public List<TopElementData> topFamilies = new ArrayList<>();
    @ElementList(required = false)
    public List<TopElementData> topProducts = new ArrayList<>();

    @Element(required = false)
    private SalesSummary total;

    public SalesSummary getTotal() {
        if (total == null)
            total = new SalesSummary();
        return total;
    }
}
