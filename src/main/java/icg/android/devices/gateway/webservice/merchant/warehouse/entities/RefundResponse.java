package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The credit service's Refund answer, around its result.
 */
public class RefundResponse {

    public CreditResponse4 refundResult;
}
