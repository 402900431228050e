/*
 * Holds a customer's previously bought products for Simple XML, each one an inline child of the
 * root.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HistoryProductList extends XMLSerializable {
    private static final long serialVersionUID = 21083407874620L;

    @ElementList(required = false, inline = true)
    private List<HistoryProduct> list;

    public List<HistoryProduct> getList() {
        // Null until first asked for, or when the XML had none, so callers always get a list they
        // can fill.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
