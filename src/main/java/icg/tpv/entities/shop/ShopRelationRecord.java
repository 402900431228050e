package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Something a shop can be related to (a warehouse, price list, currency, payment mean ...): its id
 * and name, whether the shop has it, and whether it is the shop's default one.
 */
@Root(strict = false)
public class ShopRelationRecord extends XMLSerializable {
    private static final long serialVersionUID = -4386106632305426426L;

    @Element(required = false)
    public int id;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public boolean selected;
    @Element(required = false)
    public boolean isDefault;
}
