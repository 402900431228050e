/*
 * Holds a USAePay transaction's holder, card, amounts and response in private fields that are only
 * read through getters. Each getter replaces a missing value with an empty one.
 */
package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * A transaction as USAePay keeps it: its holder, card, amounts and the answer it got.
 */
public class TransactionObject {

    private String accountHolder;
    private CreditCardData creditCardData;
    private TransactionDetail details;
    private TransactionResponse response;

    public String getAccountHolder() {
        return accountHolder == null ? "" : accountHolder;
    }

    public CreditCardData getCreditCardData() {
        // A null field gives a new empty object on each call, and it is never stored, so callers
        // can chain getters without null checks.
        return creditCardData == null ? new CreditCardData() : creditCardData;
    }

    public TransactionDetail getDetails() {
        return details == null ? new TransactionDetail() : details;
    }

    public TransactionResponse getResponse() {
        return response == null ? new TransactionResponse() : response;
    }
}
