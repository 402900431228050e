/*
 * Public fields holding the transaction's status, identifiers, amount and masked card number.
 * Unset fields stay null, or 0 for the amount.
 */
package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * Velocity's answer to a bankcard transaction.
 */
public class BankcardTransactionResponsePro {

    public Status status;
    public String statusMessage;
    public String transactionId;
    public String approvalCode;
    public String orderId;
    public String reference;
    public double amount;
    public String maskedPAN;
    public String cardType;
    public String cardLevel;
}
