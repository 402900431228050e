package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Grupo de vendedores: the sellers who can sell a product (productId) are those of its groups.
 * Selected and visible only live on the screens that list the groups.
 */
@Root(strict = false)
public class SellerGroup extends BaseEntity {
    private static final long serialVersionUID = 1740853233402366547L;

    @Element(required = false)
    public int sellerGroupId;
    @Element(required = false)
    public int productId;
    @Element(required = false)
    private String name;
    public boolean isSelected;
    public boolean isVisible = true;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }
}
