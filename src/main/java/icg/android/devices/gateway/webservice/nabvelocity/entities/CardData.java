package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * The card of a Velocity transaction: holder, brand (TypeCardType name), number, expiry (MMYY) and,
 * for swiped cards, track 1 without its sentinels.
 */
public class CardData {

    public String cardholderName;
    public String cardType;
    public String pan;
    public String expire;
    public String track1Data;
}
