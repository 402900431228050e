package icg.tpv.entities.zone;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Delivery zone of a shop: its outline on the map (coordinates in order), the minimum order
 * amount, the amount from which delivery is free and the product charged for delivery.
 */
@Root(strict=false)
public class Zone extends BaseEntity {

    private static final long serialVersionUID = -8419223446125463434L;

    @Element(required=false)
    public int zoneId;
    @Element(required=false)
    private String name;
    @Element(required=false)
    public double minOrderAmount;
    @Element(required=false)
    public double minOrderAmountFreeDelivery;
    @Element(required=false)
    public int productId;
    @Element(required=false)
    public int productSizeId;
    @Element(required=false)
    public String productName;

    @ElementList(required=false)
    private List<Coordinate> coordinates;

    @ElementList(required=false)
    private List<ZonePostalCode> postalCodes;

    /** Point of the zone outline. */
    @Root(strict=false)
    public static class Coordinate {
        @Element(required=false)
        public double latitude;
        @Element(required=false)
        public double longitude;

        public Coordinate() {
        }

        public Coordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Coordinate> getCoordinates() {
        if (coordinates == null)
            coordinates = new ArrayList<>();
        return coordinates;
    }

    public List<ZonePostalCode> getPostalCodes() {
        if (postalCodes == null)
            postalCodes = new ArrayList<>();
        return postalCodes;
    }

    /** Appends a point to the outline. */
    public void addCoordinate(double latitude, double longitude) {
        getCoordinates().add(new Coordinate(latitude, longitude));
    }

    /**
     * True when the point lies inside the outline (even-odd rule, treating latitude and longitude
     * as plane coordinates). An outline of fewer than three points contains nothing.
     */
    public boolean pointInsideArea(double latitude, double longitude) {
        List<Coordinate> points = getCoordinates();
        if (points.size() < 3)
            return false;

        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            Coordinate a = points.get(i);
            Coordinate b = points.get(j);
            if ((a.longitude > longitude) != (b.longitude > longitude)) {
                double crossingLatitude = (b.latitude - a.latitude) * (longitude - a.longitude) / (b.longitude - a.longitude) + a.latitude;
                if (latitude < crossingLatitude)
                    inside = !inside;
            }
        }
        return inside;
    }
}
