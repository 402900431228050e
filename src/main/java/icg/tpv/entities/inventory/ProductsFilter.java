package icg.tpv.entities.inventory;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Products a stock count is limited to: by catalogue classification (department, section, brand,
 * line, family, season), provider or warehouse location. 0 does not filter.
 */
@Root(strict=false)
public class ProductsFilter extends XMLSerializable {

    private static final long serialVersionUID = 1556611373008546591L;

    @Element(required=false)
    public int warehouseId;
    @Element(required=false)
    public int departmentId;
    @Element(required=false)
    public int sectionId;
    @Element(required=false)
    public int brandId;
    @Element(required=false)
    public int lineId;
    @Element(required=false)
    public int familyId;
    @Element(required=false)
    public int seasonId;
    @Element(required=false)
    public int providerId;
    @Element(required=false)
    public int locationId;

    /** Removes every product condition; the warehouse stays. */
    public void clear() {
        departmentId = 0;
        sectionId = 0;
        brandId = 0;
        lineId = 0;
        familyId = 0;
        seasonId = 0;
        providerId = 0;
        locationId = 0;
    }
}
