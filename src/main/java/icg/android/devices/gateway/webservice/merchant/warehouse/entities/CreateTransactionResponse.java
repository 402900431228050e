package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The transport service's CreateTransaction answer, around its result.
 */
public class CreateTransactionResponse {

    public TransportResponse createTransactionResult;
}
