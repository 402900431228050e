package icg.gateway.entities;

/**
 * One way of deferring a card payment the terminal offers: the code sent back when it is chosen
 * and the text shown to the user.
 */
public class DeferPaymentOption {

    private final String code;
    private final String text;

    public DeferPaymentOption(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
