/*
 * Ties one postal code to the delivery zone given by zoneId; either field may be absent in the
 * XML.
 */
package icg.tpv.entities.zone;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Postal code a delivery zone covers.
 */
@Root(strict=false)
public class ZonePostalCode extends BaseEntity {

    private static final long serialVersionUID = -4300337930390290069L;

    @Element(required=false)
    public int zoneId;
    @Element(required=false)
    public String postalCode;
}
