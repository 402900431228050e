/*
 * A public-field holder for one payment of a reported transaction. Any field not filled stays
 * null.
 */
package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * One payment of a reported transaction.
 */
public class PaymentDetail {

    public PaymentType paymentType;
    public TransactionTypeReportingEP transactionType;
    public EntryModeReportingEP entryMode;
    public StatusType status;
    public String authorizationCode;
    public String token;
    public String accountNumber;
    public String cardholder;
    public AmountDetails amounts;
    public SignatureDetail signature;
    public GiftDetail gift;
    public LoyaltyDetail loyalty;
    public AdditRespParams additionalParameters;

    @Override
    public String toString() {
        // Prints the payment type, transaction type, entry mode, status, authorization code,
        // account number and amounts. The token, cardholder, signature, gift, loyalty and
        // additional parameters are left out, and null fields print as "null".
        return paymentType + " " + transactionType + " " + entryMode + " " + status + " auth " + authorizationCode
                + " account " + accountNumber + " amounts " + amounts;
    }
}
