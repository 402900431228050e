package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The reporting service's DetailsByTransportKey answer, around its result.
 */
public class DetailsByTransportKeyResponse {

    public TransactionResult detailsByTransportKeyResult;
}
