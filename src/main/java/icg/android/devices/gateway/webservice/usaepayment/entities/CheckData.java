package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * The check of a USAePay check transaction.
 */
public class CheckData {

    public String account;
    public String routing;
    public String checkNumber;
}
