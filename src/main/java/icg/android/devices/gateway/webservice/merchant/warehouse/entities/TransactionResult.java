package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The reporting service's details of a transaction, looked up by its transport key.
 */
public class TransactionResult {

    public StatusType status;
    public ResponseType responseType;
    public String errorMessage;
    public PaymentDetails paymentDetails;

    @Override
    public String toString() {
        return status + " " + responseType + (errorMessage != null && !errorMessage.isEmpty() ? " " + errorMessage : "") + " " + paymentDetails;
    }
}
