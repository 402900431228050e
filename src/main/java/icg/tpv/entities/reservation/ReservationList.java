package icg.tpv.entities.reservation;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Reservations the cloud returns for a filter, with the on-hold (waiting list) ones apart.
 */
@Root(strict=false)
public class ReservationList extends XMLSerializable {

    private static final long serialVersionUID = -2319066001493563702L;

    @ElementList(required=false)
    public List<Reservation> reservations = new ArrayList<>();

    @ElementList(required=false)
    public List<Reservation> reservationsOnHold = new ArrayList<>();
}
