package icg.gateway.entities;

/**
 * Result of closing the batch of one terminal: whether it could be closed, the message to show,
 * and the reference and total amount the gateway gave to the closed batch.
 */
public class GatewayBatchCloseResponse {
    public boolean canBeClosed;
    public String message = "";
    public String terminalId = "";
    public String batchReferenceNumber = "";
    public double batchTotalAmount;
}
