package icg.android.maps;

import java.util.Locale;

import org.json.JSONObject;

/**
 * A point drawn on a map page: its position, the address it stands for (routes go through it)
 * and the URL of its icon. Order markers show their number on a pin coloured by delivery state:
 * red pending, orange assigned, blue on the way, green delivered.
 */
public class MapsMarker {

    private static final String HOME_ICON = "https://maps.google.com/mapfiles/kml/shapes/homegardenbusiness.png";
    private static final String CAR_ICON = "https://maps.google.com/mapfiles/kml/shapes/cabs.png";
    private static final String MOTO_ICON = "https://maps.google.com/mapfiles/kml/shapes/motorcycling.png";
    private static final String DEFAULT_ICON = "https://maps.google.com/mapfiles/ms/icons/red-dot.png";

    private final double latitude;
    private final double longitude;
    private final String address;
    private String iconUrl = DEFAULT_ICON;

    public MapsMarker(double latitude, double longitude) {
        this(latitude, longitude, "", 0, 0);
    }

    /** An order marker: its address, its number and the delivery state that colours it. */
    public MapsMarker(double latitude, double longitude, String address, int number, int deliveryStateId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address == null ? "" : address;
        if (number > 0)
            setJSONIcon(number, deliveryStateId);
    }

    public static String getHomeIcon() {
        return HOME_ICON;
    }

    public static String getCarIcon() {
        return CAR_ICON;
    }

    public static String getMotoIcon() {
        return MOTO_ICON;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIcon() {
        return iconUrl;
    }

    /** A pin with the number, in the colour of the delivery state. */
    public void setJSONIcon(int number, int deliveryStateId) {
        String color;
        switch (deliveryStateId) {
            case 2:
                color = "FFA500";
                break;
            case 3:
                color = "4F8FD9";
                break;
            case 4:
                color = "5EAE6A";
                break;
            default:
                color = "E53935";
                break;
        }
        iconUrl = "https://chart.googleapis.com/chart?chst=d_map_pin_letter&chld=" + number + "|" + color + "|FFFFFF";
    }

    /** The position as a script statement: "{lat: 41.38, lng: 2.17};". */
    public String getJSONPoint() {
        return getJSONPointToList() + ";";
    }

    /** The position as a script value: "{lat: 41.38, lng: 2.17}". */
    public String getJSONPointToList() {
        return String.format(Locale.US, "{lat: %s, lng: %s}", latitude, longitude);
    }

    /** A waypoint of a route through the address: "{location: "...", stopover: true}". */
    public String getJSONAddress() {
        return "{location: " + JSONObject.quote(address) + ", stopover: true}";
    }

    /** The position as "latitude, longitude", for L.latLng. */
    public String getCoordinates() {
        return String.format(Locale.US, "%s, %s", latitude, longitude);
    }
}
