/*
 * A request holder that callers fill through its setters. Only the transaction id has a getter,
 * and it returns an empty string while unset. Fields left unset stay null, or 0 for the amount.
 */
package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * A transaction staged with the Merchantware transport service before the card terminal runs it.
 */
public class TransportRequest {

    private String transactionType;
    /**
     * Held as a double, so an amount such as 0.10 is stored as its nearest binary value, not
     * exactly.
     */
    private double amount;
    private String clerkId;
    private String orderNumber;
    private String dba;
    private String softwareName;
    private String softwareVersion;
    /**
     * The only field that can be read back, through getTransactionId.
     */
    private String transactionId;

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setClerkId(String clerkId) {
        this.clerkId = clerkId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setDba(String dba) {
        this.dba = dba;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getTransactionId() {
        return transactionId == null ? "" : transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
