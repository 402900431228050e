package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The credit service's ApplyTip answer, around its result.
 */
public class ApplyTipResponse {

    public CreditResponse4 applyTipResult;
}
