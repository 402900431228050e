/*
 * A SAX handler that gathers the trimmed text of each element and stores it in the field named
 * after that element, as the parser calls startElement, characters and endElement in document
 * order. A SignatureData value is kept only while inside an AdditionalParameters element, and it
 * goes into the AdditRespParams object the getter returns. Elements absent from the XML leave
 * empty strings, or 0 for the approved amount.
 */
package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The answer of a Genius card terminal (CED) to a transaction started with its transport key,
 * read from the XML it returns. The status is APPROVED when the payment went through.
 */
public class CEDInitiateTransaction extends DefaultHandler {

    public enum StatusCodes {
        Approved, Declined, Error, UserCancelled
    }

    /**
     * Card brands, in the order the credit service numbers them.
     */
    public enum CardType {
        Unknown, Amex, Discover, MasterCard, Visa, Debit, Gift, EBT, JCB, DinersClub
    }

    private final StringBuilder text = new StringBuilder();
    private final AdditRespParams additionalParameters = new AdditRespParams();
    /**
     * True between the start and end of AdditionalParameters. Nested elements do not reset it;
     * only that element's closing tag does.
     */
    private boolean inAdditionalParameters;
    private String status = "";
    private String errorMessage = "";
    private String validationKey = "";
    /**
     * Stays 0 when AmountApproved is absent or has empty text.
     */
    private double amountApproved;
    private String authorizationCode = "";
    private String token = "";
    private String paymentType = "";
    private String cardHolder = "";
    private String accountNumber = "";
    private String entryMode = "";
    private String transactionDate = "";

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        // The flag is set at the opening tag because the SignatureData child ends before its
        // parent does.
        if (name(localName, qName).equals("AdditionalParameters"))
            inAdditionalParameters = true;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        // Names are matched exactly and case-sensitively. Unknown names, including container
        // elements, fall to default and are ignored.
        switch (name(localName, qName)) {
            case "Status": status = value; break;
            case "ErrorMessage": errorMessage = value; break;
            case "ValidationKey": validationKey = value; break;
            // Text such as "12.50" gives 12.5 and empty text gives 0. Any other non-numeric text
            // makes Double.parseDouble throw NumberFormatException out of endElement.
            case "AmountApproved": amountApproved = value.isEmpty() ? 0 : Double.parseDouble(value); break;
            case "AuthorizationCode": authorizationCode = value; break;
            case "Token": token = value; break;
            case "PaymentType": paymentType = value; break;
            case "Cardholder": cardHolder = value; break;
            case "AccountNumber": accountNumber = value; break;
            case "EntryMode": entryMode = value; break;
            case "TransactionDate": transactionDate = value; break;
            case "SignatureData":
                // A SignatureData element outside AdditionalParameters is dropped.
                if (inAdditionalParameters)
                    additionalParameters.setSignatureData(value);
                break;
            case "AdditionalParameters": inAdditionalParameters = false; break;
            default: break;
        }
        text.setLength(0);
    }

    private static String name(String localName, String qName) {
        return localName != null && !localName.isEmpty() ? localName : qName;
    }

    public String getStatus() { return status; }

    public String getErrorMessage() { return errorMessage; }

    public String getValidationKey() { return validationKey; }

    public double getAmountApproved() { return amountApproved; }

    public String getAuthorizationCode() { return authorizationCode; }

    public String getToken() { return token; }

    public String getPaymentType() { return paymentType; }

    public String getCardHolder() { return cardHolder; }

    public String getAccountNumber() { return accountNumber; }

    public String getEntryMode() { return entryMode; }

    public String getTransactionDate() { return transactionDate; }

    /**
     * Returns the same object this handler fills, not a copy.
     */
    public AdditRespParams getAdditionalParameters() { return additionalParameters; }
}
