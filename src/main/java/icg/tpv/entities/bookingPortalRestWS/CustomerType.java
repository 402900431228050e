package icg.tpv.entities.bookingPortalRestWS;

import java.io.Serializable;

/**
 * Customer type as the booking portal sends it inside a reservation.
 */
public class CustomerType implements Serializable {
    public Integer customerTypeId;
    public String name;
    public String color;
}
