/*
 * Holds a list of LineItem entries, one per element of a SOAP array.
 */
package icg.android.devices.gateway.webservice.usaepayment.entities;

import java.util.ArrayList;
import java.util.List;

public class LineItemArray {

    public List<LineItem> items = new ArrayList<>();
}
