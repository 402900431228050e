package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * A message of the transport service about a field of the staged transaction.
 */
public class Message {

    private String field;
    private String information;

    public String getField() {
        return field == null ? "" : field;
    }

    public String getInformation() {
        return information == null ? "" : information;
    }
}
