package icg.tpv.entities.schedule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A product or service a customer bought before, as the customer history lists it.
 */
@Root(strict = false)
public class HistoryProduct {
    @Element(required = false)
    public int productId;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public boolean isDiscontinued;
}
