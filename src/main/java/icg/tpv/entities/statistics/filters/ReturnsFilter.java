package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether a report shows the returns instead of the sales.
 */
@Root(strict = false)
public class ReturnsFilter extends StatisticsFilter {
    @Element(required = false)
    public boolean active;

    public ReturnsFilter() {
        filterType = 14;
        isEmpty = false;
    }
}
