package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * USAePay's GetTransaction answer, around its result.
 */
public class GetTransactionResponse {

    public TransactionObject getTransactionReturn;
}
