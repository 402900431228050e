package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * A product line of a USAePay transaction.
 */
public class LineItem {

    public String sku;
    public String productName;
    public double unitPrice;
    public String qty;
}
