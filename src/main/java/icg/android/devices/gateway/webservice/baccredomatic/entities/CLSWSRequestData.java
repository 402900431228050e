/*
 * Plain holder of one operation's fields, all public and without logic; the caller fills them and
 * BACCredomaticFacade sends the whole object as the RequestData property of its call.
 */
package icg.android.devices.gateway.webservice.baccredomatic.entities;

/**
 * An operation sent to BAC's service. Amounts include the tip.
 */
public class CLSWSRequestData {

    public String transactionType;
    public String terminalId;
    public String entryMode;
    public String trackData;
    public String ksn;
    public String accountNumber;
    public String expirationDate;
    public String invoice;
    public double totalAmount;
    public double tipAmount;
    public double taxAmount;
    public String authorizationNumber;
    public String referenceNumber;
    public String systemTraceNumber;
}
