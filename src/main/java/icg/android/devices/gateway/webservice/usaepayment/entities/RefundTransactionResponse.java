package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * USAePay's RefundTransaction answer, around its result.
 */
public class RefundTransactionResponse {

    public TransactionResponse refundTransactionReturn;
}
