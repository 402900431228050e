package icg.tpv.entities.warehouse;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of warehouses; an empty filter loads them all.
 */
@Root(strict=false)
public class WarehouseFilter extends XMLSerializable {

    private static final long serialVersionUID = 6010707291003454735L;
}
