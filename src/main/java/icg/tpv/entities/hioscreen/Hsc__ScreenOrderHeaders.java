/*
 * Wraps a list of kitchen screen orders for XML transport; because the list is inline, each order
 * element sits directly under the root with no enclosing list element.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Kitchen screen orders as they travel to and from the cloud.
 */
@Root(strict = false)
public class Hsc__ScreenOrderHeaders extends XMLSerializable {
    private static final long serialVersionUID = 5987303124532785305L;

    @ElementList(required = false, inline = true)
    private List<Hsc__ScreenOrderHeader> orders;

    public Hsc__ScreenOrderHeaders() {
    }

    public Hsc__ScreenOrderHeaders(List<Hsc__ScreenOrderHeader> orders) {
        this.orders = orders;
    }

    public List<Hsc__ScreenOrderHeader> getAsList() {
        // When no orders were set or read, an empty list is created and stored, so anything added
        // through it is kept and serialized.
        if (orders == null)
            orders = new ArrayList<>();
        return orders;
    }
}
