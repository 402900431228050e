package icg.tpv.entities.contact;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Tipo de cliente (regular, VIP ...), with the color the reservation lists paint it with, as an
 * "#RRGGBB" text.
 */
@Root(strict = false)
public class CustomerType extends BaseEntity {
    private static final long serialVersionUID = -5336853339420384711L;

    @Element(required = false)
    public int customerTypeId;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public String color;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getColor() {
        return color == null ? "" : color;
    }

    public void setColor(String value) {
        color = value;
    }

    /**
     * Takes the type as the booking portal sends it; a missing id reads as 0.
     */
    public void assignFromBookingWs(icg.tpv.entities.bookingPortalRestWS.CustomerType customerTypeWs) {
        customerTypeId = customerTypeWs.customerTypeId != null ? customerTypeWs.customerTypeId : 0;
        name = customerTypeWs.name;
        color = customerTypeWs.color;
    }
}
