/*
 * Builds the zone map page from the bundled zone_map.html template. It puts the shop marker's JSON
 * point and icon URL into the $SHOPLOCATION$ and $ICONURL$ tokens, replacing the first occurrence
 * of each.
 */
package icg.android.maps.leafletMaps.controls.zoneMap;

import icg.android.maps.MapsMarker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.MissingResourceException;

public abstract class LeafletMapZoneHTMLBuilder {

    public static String buildLeafLetMapZoneHTML(MapsMarker shopLocationIcon) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader source = new InputStreamReader(LeafletMapZoneHTMLBuilder.class.getResourceAsStream("web/zone_map.html"))) {
            char[] buffer = new char[1024];
            int numRead;
            while ((numRead = source.read(buffer)) != -1)
                sb.append(buffer, 0, numRead);
        }
        String html = sb.toString();
        if (html == null)
            throw new MissingResourceException("zone_map.html resource not found", "LeafletMapZoneHTMLBuilder", "zone_map.html");

        // Takes getJSONPoint, unlike the getCoordinates used by the other builders, so this
        // template receives the point in that form. Neither value is quoted for replaceFirst.
        html = html.replaceFirst("\\$SHOPLOCATION\\$", shopLocationIcon.getJSONPoint());
        html = html.replaceFirst("\\$ICONURL\\$", shopLocationIcon.getIcon());

        return html;
    }


}
