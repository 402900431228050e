package es.lorlavan.paysys.Operative.Managers;

/**
 * Deferral the acquirer offers for a payment: its code and the text shown to choose it.
 */
public class RedCLSDeferPaymentOption {

    private final String deferPaymentCode;
    private final String optionText;

    RedCLSDeferPaymentOption(String deferPaymentCode, String optionText) {
        this.deferPaymentCode = deferPaymentCode;
        this.optionText = optionText;
    }

    public String getDeferPaymentCode() {
        return deferPaymentCode;
    }

    public String getOptionText() {
        return optionText;
    }
}
