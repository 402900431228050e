package icg.tpv.entities.room;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Elemento de un salón (mesa, barra, adorno ...): where it is on the map, its kind (see
 * RoomItemType), the defaults its sales start with, and the minimum and maximum amount a sale
 * at it must reach. A table merged into another points to it through masterElementId. The state
 * fields tell, on the room screen, whether it holds a sale (documentId, splitId) and how it is.
 */
@Root(strict = false)
public class RoomElement extends BaseEntity {
    private static final long serialVersionUID = -3436223286785547440L;

    @Element(required = false)
    public int roomId;
    @Element(required = false)
    public String roomName;
    @Element(required = false)
    public int elementId;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public int type;
    @Element(required = false)
    public int xposition;
    @Element(required = false)
    public int yposition;
    @Element(required = false)
    public int orientation;
    @Element(required = false)
    public int areaId;
    @Element(required = false)
    public int defaultNumberOfCovers;
    @Element(required = false)
    public int defaultPriceListId;
    @Element(required = false)
    public int masterElementId;
    @Element(required = false)
    public BigDecimal minAmount;
    @Element(required = false)
    public BigDecimal maxAmount;
    public boolean defaultProductsModified;

    public UUID documentId;
    public UUID splitId;
    public int state;
    public boolean isOccupied;
    public boolean isSubtotal;
    public boolean isReserved;
    public boolean isLocked;
    public int reservationTypeId;
    public String noteElapsedTime;
    public String totalElapsedTime;

    @ElementList(required = false)
    private List<DefaultRoomProduct> defaultProducts = new ArrayList<>();

    public BigDecimal getMinAmount() {
        return minAmount == null ? BigDecimal.ZERO : minAmount;
    }

    public BigDecimal getMaxAmount() {
        return maxAmount == null ? BigDecimal.ZERO : maxAmount;
    }

    public boolean hasMinAmount() {
        return minAmount != null && minAmount.signum() > 0;
    }

    public String getStringDocumentId() {
        return documentId == null ? "" : documentId.toString();
    }

    public String getStringSplitId() {
        return splitId == null ? "" : splitId.toString();
    }

    public List<DefaultRoomProduct> getDefaultProducts() {
        if (defaultProducts == null)
            defaultProducts = new ArrayList<>();
        return defaultProducts;
    }

    public void setDefaultProducts(List<DefaultRoomProduct> value) {
        defaultProducts = value;
    }

    /**
     * Takes the table a reservation of the booking portal is placed at.
     */
    public void assignFromBookingWs(ReservationElement element) {
        roomId = element.roomId != null ? element.roomId : 0;
        elementId = element.elementId != null ? element.elementId : 0;
        roomName = element.roomName;
        name = element.elementName;
    }
}
