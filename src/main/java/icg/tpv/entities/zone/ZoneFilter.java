package icg.tpv.entities.zone;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of delivery zones; an empty filter loads them all.
 */
@Root(strict=false)
public class ZoneFilter extends XMLSerializable {

    private static final long serialVersionUID = 5297546404000564427L;
}
