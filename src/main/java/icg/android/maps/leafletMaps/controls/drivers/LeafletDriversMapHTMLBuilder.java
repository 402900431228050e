/*
 * Produces the drivers' orders map page. It loads the bundled drivers_orders_map.html template as
 * text and fills the shop coordinates, the shop icon, and the driver and moto icon strings into
 * their placeholder tokens, replacing only the first occurrence of each.
 */
package icg.android.maps.leafletMaps.controls.drivers;

import icg.android.maps.MapsMarker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.MissingResourceException;

public abstract class LeafletDriversMapHTMLBuilder {

    public static String buildLeafletDriverOrdersMapHTML(MapsMarker shopMarker, String driverMarker, String motoMarker) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader source = new InputStreamReader(LeafletDriversMapHTMLBuilder.class.getResourceAsStream("web/drivers_orders_map.html"))) {
            char[] buffer = new char[1024];
            int numRead;
            while ((numRead = source.read(buffer)) != -1)
                sb.append(buffer, 0, numRead);
        }
        String html = sb.toString();
        if (html == null)
            throw new MissingResourceException("drivers_orders_map.html resource not found", "buildLeafletDriverOrdersMapHTML", "drivers_orders_map.html");

        html = html.replaceFirst("\\$SHOP_LOCATION\\$", shopMarker.getCoordinates());
        html = html.replaceFirst("\\$SHOP_ICON\\$", shopMarker.getIcon());
        // driverMarker and motoMarker are passed as raw replacement strings. Any '$' or '\' they
        // contain is interpreted by replaceFirst rather than copied into the page.
        html = html.replaceFirst("\\$DRIVER_ICON\\$", driverMarker);
        html = html.replaceFirst("\\$MOTO_ICON\\$", motoMarker);
        
        return html;
    }
}
