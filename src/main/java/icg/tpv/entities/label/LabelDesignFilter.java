package icg.tpv.entities.label;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Asks for the label designs a seller may use in a shop. shopLevelAccess and shopLevelId are the
 * seller's access level (0 own shop, 1 shop group, 2 all shops) and the shop or group it refers
 * to; a designType of -1 asks for every type.
 */
@Root(strict=false)
public class LabelDesignFilter extends XMLSerializable {

    private static final long serialVersionUID = -1780616271398394932L;

    @Element(required=false)
    public int shopLevelAccess;
    @Element(required=false)
    public int shopLevelId;
    @Element(required=false)
    public int shopId;
    @Element(required=false)
    public int designType = -1;

    public LabelDesignFilter(int shopLevelAccess, int shopLevelId) {
        this.shopLevelAccess = shopLevelAccess;
        this.shopLevelId = shopLevelId;
    }

    /** Used by Simple when the filter is read back. */
    public LabelDesignFilter() {
    }
}
