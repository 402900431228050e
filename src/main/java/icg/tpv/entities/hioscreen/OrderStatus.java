package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether the kitchen has an order ready to pick up.
 */
@Root(strict = false)
public class OrderStatus {
    @Element(required = false)
    public boolean isReady;
}
