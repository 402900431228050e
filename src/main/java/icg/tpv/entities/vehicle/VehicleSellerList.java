/*
 * Wraps VehicleSeller entries as inline XML elements, so each one sits directly under the root
 * with no wrapping list element.
 */
package icg.tpv.entities.vehicle;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Vehicle assignments of the delivery men.
 */
@Root(strict=false)
public class VehicleSellerList extends XMLSerializable {

    private static final long serialVersionUID = 6224651385693311151L;

    @ElementList(required=false, inline=true)
    private List<VehicleSeller> list;

    /**
     * Creates the list lazily, so callers get an empty, mutable list when nothing was read.
     */
    public List<VehicleSeller> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
