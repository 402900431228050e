/*
 * Carries a warehouse's locations as inline XML entries. It is either built from an existing list
 * or left empty for Simple to fill when reading.
 */
package icg.tpv.entities.warehouse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Locations of a warehouse.
 */
@Root(strict=false)
public class LocationList extends XMLSerializable {

    private static final long serialVersionUID = -7386263924606470335L;

    @ElementList(required=false, inline=true)
    private List<Location> list;

    /** Used by Simple when the list is read. */
    public LocationList() {
    }

    /**
     * Copies the given list, so later changes to the caller's list do not show here; null gives an
     * empty list.
     */
    public LocationList(List<Location> locations) {
        list = locations == null ? new ArrayList<>() : new ArrayList<>(locations);
    }

    /**
     * Creates the list lazily when the no-argument constructor was used and nothing was read.
     */
    public List<Location> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
