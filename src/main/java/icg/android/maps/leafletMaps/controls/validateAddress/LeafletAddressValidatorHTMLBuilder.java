package icg.android.maps.leafletMaps.controls.validateAddress;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.MissingResourceException;

public abstract class LeafletAddressValidatorHTMLBuilder {
    /**
     * Returns the address map page as it is, with no placeholders filled. The marker is placed
     * later from the dialog through JavaScript.
     */
    public static String buildHTMLLeafletMaps() throws IOException {
        InputStreamReader source = null;
        // The relative name resolves against this class's package.
        source = new InputStreamReader(LeafletAddressValidatorHTMLBuilder.class.getResourceAsStream("web/address_map.html"));
        StringBuilder sb = new StringBuilder();
        try {
            char[] buffer = new char[1024];
            int numRead = 0;
            while ((numRead = source.read(buffer)) != -1) {
                String readData = String.valueOf(buffer, 0, numRead);
                sb.append(readData);
                buffer = new char[1024];
            }
        } finally {
            source.close();
        }
        String html = sb.toString();
        if (html == null)
            throw new MissingResourceException("address_map.html resource not found", "LeafletAddressValidatorHTMLBuilder", "address_map.html");
        
        return html;
    }
}
