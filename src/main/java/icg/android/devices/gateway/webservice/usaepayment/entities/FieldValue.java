package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * A custom field of a USAePay transaction.
 */
public class FieldValue {

    public String field;
    public String value;
}
