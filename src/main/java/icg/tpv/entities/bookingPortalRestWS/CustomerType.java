package icg.tpv.entities.bookingPortalRestWS;

/**
 * Customer type as the booking portal sends it inside a reservation.
 */
public class CustomerType implements java.io.Serializable {
    public Integer customerTypeId;
    public String name;
    public String color;
}
