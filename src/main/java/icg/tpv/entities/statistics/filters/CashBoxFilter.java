package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether the movements of one cash box (the central one, 28, or the small one, 29) are shown in
 * the cash box report.
 */
@Root(strict = false)
public class CashBoxFilter extends StatisticsFilter {
    @Element(required = false)
    public boolean isVisible = true;

    public CashBoxFilter() {
    }

    public CashBoxFilter(int filterType) {
        this.filterType = filterType;
        isEmpty = false;
    }
}
