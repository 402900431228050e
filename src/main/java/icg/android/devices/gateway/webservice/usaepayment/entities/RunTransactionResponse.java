package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * USAePay's RunTransaction answer, around its result.
 */
public class RunTransactionResponse {

    public TransactionResponse runTransactionReturn;
}
