/*
 * Wraps shops written inline, directly under the root. getList creates and keeps an empty list
 * when none was read, so callers never get null and additions are kept.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopList extends XMLSerializable {
    private static final long serialVersionUID = 5320938404116478624L;

    @ElementList(required = false, inline = true)
    private List<Shop> list;

    public List<Shop> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
