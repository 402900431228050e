/*
 * Returns the address-validation map page exactly as stored in the bundled web/address_map.html
 * resource, with no tokens filled. The dialog places the address marker later through script calls
 * once the page has loaded.
 */
package icg.android.maps.leafletMaps.controls.validateAddress;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.MissingResourceException;

public abstract class LeafletAddressValidatorHTMLBuilder {
    public static String buildHTMLLeafletMaps() throws IOException {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader source = new InputStreamReader(LeafletAddressValidatorHTMLBuilder.class.getResourceAsStream("web/address_map.html"))) {
            char[] buffer = new char[1024];
            int numRead;
            while ((numRead = source.read(buffer)) != -1)
                sb.append(buffer, 0, numRead);
        }
        String html = sb.toString();
        if (html == null)
            throw new MissingResourceException("address_map.html resource not found", "LeafletAddressValidatorHTMLBuilder", "address_map.html");
        
        return html;
    }
}
