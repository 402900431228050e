package icg.tpv.entities.vehicle;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of vehicles; an empty filter loads them all.
 */
@Root(strict=false)
public class VehicleFilter extends XMLSerializable {

    private static final long serialVersionUID = -6458063931474990565L;
}
