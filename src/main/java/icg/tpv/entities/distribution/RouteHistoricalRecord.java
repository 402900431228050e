package icg.tpv.entities.distribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Record of a distribution route being made, as the cloud and the terminal exchange it; it is
 * kept locally as its XML.
 */
@Root(strict=false)
public class RouteHistoricalRecord extends BaseEntity {

    private static final long serialVersionUID = -3452848107735998420L;

    @Element(required=false)
    public int routeId;
    @Element(required=false)
    public int sellerId;
}
