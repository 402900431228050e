package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The credit service's SettleBatch answer, around its result.
 */
public class SettleBatchResponse {

    public BatchResponse4 settleBatchResult;
}
