package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * The card's security code, sent for keyed cards.
 */
public class CardSecurityData {

    public String cvDataProvided;
    public String cvData;
}
