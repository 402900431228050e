/*
 * Maps a warehouse location's numeric id and name from XML and exposes them through the ITreeData
 * type.
 */
package icg.tpv.entities.warehouse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.product.ITreeData;
import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Place inside a warehouse (aisle, shelf ...) stock is counted in.
 */
@Root(strict=false)
public class Location extends XMLSerializable implements ITreeData {

    private static final long serialVersionUID = 3326919440651342296L;

    @Element(required=false)
    private int locationId;
    @Element(required=false)
    private String name;

    public int getId() {
        return locationId;
    }

    /**
     * Returns an empty string when no name element was read, so callers need no null check.
     */
    public String getName() {
        return name == null ? "" : name;
    }
}
