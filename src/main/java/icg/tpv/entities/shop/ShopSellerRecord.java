package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A seller of the shop, as the shop file lists them.
 */
@Root(strict = false)
public class ShopSellerRecord extends XMLSerializable {
    private static final long serialVersionUID = 2148571623307011287L;

    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String name;
}
