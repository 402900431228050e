package icg.tpv.entities.hub;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Which sales of the hub to load: of a shop, newer than a version, not changed by a terminal,
 * or not yet synchronized with the cloud. Only the filters switched on apply.
 */
@Root(strict = false)
public class HubSaleFilter extends XMLSerializable {
    private static final long serialVersionUID = -3151409447613693116L;

    @Element(required = false)
    public boolean isFilteredByShop;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public boolean isFilteredByMinVersion;
    @Element(required = false)
    public long minVersion;
    @Element(required = false)
    public boolean isFilteredBySynchPosId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public boolean isFilteredByNotSynchronized;
}
