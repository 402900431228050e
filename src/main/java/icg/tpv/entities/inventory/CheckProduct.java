package icg.tpv.entities.inventory;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Answer of the cloud on whether a product size belongs to the products a stock count is filtered
 * by.
 */
@Root(strict=false)
public class CheckProduct extends XMLSerializable {

    private static final long serialVersionUID = 2283451213417512187L;

    @Element(required=false)
    private boolean checkProduct;

    public boolean isCheckProduct() {
        return checkProduct;
    }
}
