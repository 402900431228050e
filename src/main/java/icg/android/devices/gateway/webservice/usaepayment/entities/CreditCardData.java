package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * The card of a USAePay transaction: its number (masked when the service returns it), expiry
 * (MMYY), whether it was present and its type.
 */
public class CreditCardData {

    private String cardNumber;
    private String cardExpiration;
    private boolean cardPresent;
    private String cardType;

    public String getCardNumber() {
        return cardNumber == null ? "" : cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardExpiration(String cardExpiration) {
        this.cardExpiration = cardExpiration;
    }

    public void setCardPresent(boolean cardPresent) {
        this.cardPresent = cardPresent;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }
}
