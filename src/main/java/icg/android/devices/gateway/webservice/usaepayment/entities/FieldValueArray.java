/*
 * Holds a list of FieldValue entries, one per element of a SOAP array.
 */
package icg.android.devices.gateway.webservice.usaepayment.entities;

import java.util.ArrayList;
import java.util.List;

public class FieldValueArray {

    public List<FieldValue> items = new ArrayList<>();
}
