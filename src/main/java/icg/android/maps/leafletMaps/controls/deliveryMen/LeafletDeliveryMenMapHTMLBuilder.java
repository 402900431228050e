/*
 * Builds the two delivery-men map pages by reading a bundled HTML template from this class's
 * resource folder into a string and replacing placeholder tokens with the shop marker's
 * coordinates and icon, the key, and script text from the caller. Both methods are static and
 * share no state. Each call reads its template again, and each token is filled only at its first
 * occurrence.
 */
package icg.android.maps.leafletMaps.controls.deliveryMen;

import icg.android.maps.MapsMarker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.MissingResourceException;
import java.util.regex.Matcher;

public abstract class LeafletDeliveryMenMapHTMLBuilder {
    public static String buildLeafLetDeliveryMenTracingMapHTML(MapsMarker shopMarker, String key, String wayPoints, String travelMode, String functions) throws IOException {
        StringBuilder sb = new StringBuilder();
        // getResourceAsStream resolves the relative path against this class's package. The reader
        // uses the default charset, and the try block closes it even when reading fails.
        try (InputStreamReader source = new InputStreamReader(LeafletDeliveryMenMapHTMLBuilder.class.getResourceAsStream("web/delivery_men_tracing_map.html"))) {
            char[] buffer = new char[1024];
            int numRead;
            // The loop reads up to 1024 chars at a time until read returns -1. numRead limits each
            // append, so chars left over from an earlier, longer chunk are never copied.
            while ((numRead = source.read(buffer)) != -1)
                sb.append(buffer, 0, numRead);
        }
        String html = sb.toString();
        if (html == null)
            throw new MissingResourceException("delivery_men_tracing_map.html resource not found", "LeafletDeliveryMenMapHTMLBuilder", "delivery_men_tracing_map.html");

        // replaceFirst treats the pattern as a regex, so each '$' is escaped. Only the first
        // occurrence of each placeholder is filled. Each value is quoted so it is inserted
        // literally.
        html = html.replaceFirst("\\$SHOP_LOCATION\\$", Matcher.quoteReplacement(shopMarker.getCoordinates()));
        html = html.replaceFirst("\\$HOME_ICON\\$", Matcher.quoteReplacement(shopMarker.getIcon()));
        html = html.replaceFirst("\\$WAYPOINTS\\$", Matcher.quoteReplacement(wayPoints));
        html = html.replaceFirst("\\$MAPBOX_API_KEY\\$", Matcher.quoteReplacement(key));
        html = html.replaceFirst("\\$TRAVEL_MODE\\$", Matcher.quoteReplacement(travelMode));
        // Each replaceFirst searches the whole current string, so a value inserted earlier that
        // contains a later token, such as wayPoints holding $TRAVEL_MODE$, would be the occurrence
        // that gets replaced.
        html = html.replaceFirst("\\$CALL_FUNCTIONS\\$", Matcher.quoteReplacement(functions));
        
        return html;
    }

    /**
     * Uses the same read-and-fill steps for the orders template. It fills the shop location, the
     * home icon and the key, and puts the functions argument into the $TRAVEL_MODE$ slot.
     */
    public static String buildLeafLetDeliveryMenOrdersMapHTML(MapsMarker shopMarker, String key, String functions) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader source = new InputStreamReader(LeafletDeliveryMenMapHTMLBuilder.class.getResourceAsStream("web/delivery_men_orders_map.html"))) {
            char[] buffer = new char[1024];
            int numRead;
            while ((numRead = source.read(buffer)) != -1)
                sb.append(buffer, 0, numRead);
        }
        String html = sb.toString();
        if (html == null)
            throw new MissingResourceException("delivery_men_orders_map.html resource not found", "LeafletDeliveryMenMapHTMLBuilder", "delivery_men_orders_map.html");

        // These three values go to replaceFirst without Matcher.quoteReplacement. replaceFirst
        // then reads any '$' or '\' in them as replacement syntax instead of copying it.
        html = html.replaceFirst("\\$SHOP_LOCATION\\$", shopMarker.getCoordinates());
        html = html.replaceFirst("\\$HOME_ICON\\$", shopMarker.getIcon());
        html = html.replaceFirst("\\$MAPBOX_API_KEY\\$", key);
        html = html.replaceFirst("\\$TRAVEL_MODE\\$", Matcher.quoteReplacement(functions));

        return html;
    }

}
