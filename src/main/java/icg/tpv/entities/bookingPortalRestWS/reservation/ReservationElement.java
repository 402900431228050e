/*
 * Serializable pair of boxed room and element ids with their display names; any of the four may be
 * null.
 */
package icg.tpv.entities.bookingPortalRestWS.reservation;

import java.io.Serializable;

/**
 * Room element (table) a booking-portal reservation takes.
 */
public class ReservationElement implements Serializable {

    private static final long serialVersionUID = 8012990618823447410L;

    public Integer roomId;
    public Integer elementId;
    public String roomName;
    public String elementName;
}
