package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * The amounts and references of a Velocity bankcard transaction. The amount includes the tip.
 */
public class BankcardTransactionData {

    public double amount;
    public double tipAmount;
    public String currencyCode;
    public String transactionDateTime;
    public String customerPresent;
    public String employeeId;
    public String entryMode;
    public String invoiceNumber;
    public String orderNumber;
    public boolean signatureCaptured;
}
