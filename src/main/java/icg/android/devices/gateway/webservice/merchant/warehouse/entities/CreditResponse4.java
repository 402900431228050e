/*
 * A result holder for credit operations that has only getters, with no setters in this class. Each
 * String getter turns null into an empty string, so callers can compare values without null
 * checks. The card type is a raw int that stays 0 when unset, and the entry mode and transaction
 * type have no getters here.
 */
package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The Merchantware credit service's answer to a refund, tip or post-authorization. The approval
 * status is APPROVED when the operation went through; the card type is a position in
 * CEDInitiateTransaction.CardType.
 */
public class CreditResponse4 {

    /**
     * The names match the approval status text. getApprovalStatus returns that text, not one of
     * these constants, so a caller compares it with a constant's name().
     */
    public enum ApprovalStatus {
        APPROVED, DECLINED, FAILED
    }

    private String approvalStatus;
    private String errorMessage;
    private String authorizationCode;
    private String token;
    private int cardType;
    private String cardNumber;
    private String cardholder;
    private String amount;
    private String invoiceNumber;
    private String transactionDate;
    private EntryModeCreditEP entryMode;
    private TransactionTypeCreditEP transactionType;

    public String getApprovalStatus() {
        return approvalStatus == null ? "" : approvalStatus;
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }

    public String getAuthorizationCode() {
        return authorizationCode == null ? "" : authorizationCode;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardNumber() {
        return cardNumber == null ? "" : cardNumber;
    }

    public String getCardHolder() {
        return cardholder == null ? "" : cardholder;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getInvoiceNumber() {
        return invoiceNumber == null ? "" : invoiceNumber;
    }

    public String getTransactionDate() {
        return transactionDate == null ? "" : transactionDate;
    }
}
