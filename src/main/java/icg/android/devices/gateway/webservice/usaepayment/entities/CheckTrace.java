package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * The processing trace of a USAePay check transaction.
 */
public class CheckTrace {

    public String trackingNum;
    public String status;
}
