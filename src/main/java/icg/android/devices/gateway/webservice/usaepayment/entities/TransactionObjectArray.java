/*
 * Holds a list of TransactionObject entries, one per element of a SOAP array.
 */
package icg.android.devices.gateway.webservice.usaepayment.entities;

import java.util.ArrayList;
import java.util.List;

public class TransactionObjectArray {

    public List<TransactionObject> items = new ArrayList<>();
}
