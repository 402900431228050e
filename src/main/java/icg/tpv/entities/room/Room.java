package icg.tpv.entities.room;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Salón: its elements, the defaults its sales start with, and how the map was left (zoom and
 * scroll). The deleted elements are the ids removed since it was loaded.
 */
@Root(strict = false)
public class Room extends BaseEntity {
    private static final long serialVersionUID = 8064296017125101773L;

    @Element(required = false)
    public int roomId;
    @Element(required = false)
    private String name;
    @Element(required = false)
    public int defaultPriceListId;
    @Element(required = false)
    public int defaultServiceTypeId;
    @Element(required = false)
    public int scrollX;
    @Element(required = false)
    public int scrollY;
    @Element(required = false)
    private BigDecimal zoom;
    public boolean defaultProductsModified;

    @ElementList(required = false, type = RoomElement.class)
    private RoomElementList elements = new RoomElementList();
    @ElementList(required = false)
    private List<Integer> deletedElements = new ArrayList<>();

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public BigDecimal getZoom() {
        return zoom;
    }

    public void setZoom(BigDecimal value) {
        zoom = value;
    }

    public RoomElementList getElements() {
        if (elements == null)
            elements = new RoomElementList();
        return elements;
    }

    public List<Integer> getDeletedElements() {
        if (deletedElements == null)
            deletedElements = new ArrayList<>();
        return deletedElements;
    }

    /**
     * The element with that id, null when the room has none.
     */
    public RoomElement getElementById(int elementId) {
        return getElements().getElementById(elementId);
    }

    /**
     * The default products of every element that has them changed, numbered again from 1 in
     * their order.
     */
    public List<DefaultRoomProduct> getDefaultProducts() {
        List<DefaultRoomProduct> products = new ArrayList<>();
        for (RoomElement element : getElements())
            products.addAll(element.getDefaultProducts());
        return products;
    }

    public void setPositionsToModifiedDefaultRoomProducts() {
        for (RoomElement element : getElements())
            if (element.defaultProductsModified) {
                int position = 1;
                for (DefaultRoomProduct product : element.getDefaultProducts())
                    product.position = position++;
            }
    }
}
