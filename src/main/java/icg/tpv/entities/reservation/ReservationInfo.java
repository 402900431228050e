package icg.tpv.entities.reservation;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Extra data of a reservation that goes into the sale opened for it: the loyalty card the
 * customer booked with and the products ordered in advance.
 */
@Root(strict=false)
public class ReservationInfo extends XMLSerializable {

    private static final long serialVersionUID = 6617006458391851096L;

    @Element(required=false)
    public int reservationId;

    @Element(required=false)
    public String loyaltyCardAlias;

    @Element(required=false)
    public Integer loyaltyCardId;

    @ElementList(required=false)
    public List<ProductInfo> products = new ArrayList<>();
}
