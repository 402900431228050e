package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The credit service's PostAuthorization answer, around its result.
 */
public class PostAuthorizationResponse {

    public CreditResponse4 postAuthorizationResult;
}
