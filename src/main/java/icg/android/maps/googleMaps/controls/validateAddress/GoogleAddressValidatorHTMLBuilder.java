/*
 * Loads the address map page shipped beside this class as UTF-8 text and writes the Google Maps
 * key into it; the dialog then places the marker through JavaScript.
 */
package icg.android.maps.googleMaps.controls.validateAddress;

import icg.android.maps.googleMaps.GoogleMapsService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;

public abstract class GoogleAddressValidatorHTMLBuilder {
    /**
     * Returns the address map page with the maps key filled in. The marker is placed later from
     * the dialog through JavaScript.
     */
    public static String buildHTMLGMaps() throws IOException {
        // A relative name resolves against this class's package, so the page must sit in a web
        // folder next to it.
        java.io.InputStream stream = GoogleAddressValidatorHTMLBuilder.class.getResourceAsStream("web/address_map.html");
        // The missing-resource error is unchecked, unlike the read errors declared by the method.
        if (stream == null)
            throw new MissingResourceException("address_map.html resource not found", "GoogleAddressValidatorHTMLBuilder", "address_map.html");

        StringBuilder sb = new StringBuilder();
        // The reader closes the stream too, even when a read fails.
        try (InputStreamReader source = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            char[] buffer = new char[1024];
            int numRead;
            while ((numRead = source.read(buffer)) != -1)
                sb.append(buffer, 0, numRead);
        }

        // A null key becomes empty because replace throws on a null replacement.
        String key = GoogleMapsService.API_KEY == null ? "" : GoogleMapsService.API_KEY;
        // Every occurrence of the placeholder is replaced.
        return sb.toString().replace("$GOOGLE_MAPS_API_KEY$", key);
    }
}
