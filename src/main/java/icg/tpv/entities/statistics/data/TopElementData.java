package icg.tpv.entities.statistics.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One of the best sellers, families or products of the dashboard, with its share of the sales.
 */
@Root(strict = false)
public class TopElementData {
    @Element(required = false)
    public String name;
    @Element(required = false)
    public double percentage;
}
