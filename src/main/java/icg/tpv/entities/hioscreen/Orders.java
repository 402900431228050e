/*
 * Wraps kitchen orders as one XML document; the list is inline, so each Order element sits
 * directly under the root with no wrapper, and getList creates an empty list when none was read or
 * given.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Orders extends XMLSerializable {
    private static final long serialVersionUID = -1470447245924104717L;

    @ElementList(required = false, inline = true)
    private List<Order> list;

    public Orders() {
    }

    public Orders(List<Order> list) {
        this.list = list;
    }

    public List<Order> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
