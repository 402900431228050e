package icg.android.devices.gateway.webservice.baccredomatic.entities;

/**
 * BAC's answer to an operation. Amounts come in hundredths; the host date and time as the host
 * writes them.
 */
public class CLSWSResponseData {

    public String responseCode;
    public String responseCodeDescription;
    public String authorizationNumber;
    public String referenceNumber;
    public String systemTraceNumber;
    public String invoice;
    public String hostDate;
    public String hostTime;
    public int salesAmount;
    public int taxDiscount;
    public String clientName;
    public String maskedCard;
}
