/*
 * XML record of a delivery team: an id and a name, both optional on reading, with a fixed
 * serialVersionUID.
 */
package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Team that delivers the orders of the bakery.
 */
@Root(strict=false)
public class DeliveryTeam extends XMLSerializable {

    private static final long serialVersionUID = 5830744011745004101L;

    @Element(required=false)
    public int deliveryTeamId;
    @Element(required=false)
    public String name;
}
