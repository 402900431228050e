/*
 * Holds seller profiles as inline XML elements through XMLSerializable; the public list has no
 * initializer or getter, so it stays null unless it is set or parsed.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerProfileList extends XMLSerializable {
    private static final long serialVersionUID = 3361245233064233307L;

    @ElementList(required = false, inline = true)
    public List<SellerProfile> list;
}
