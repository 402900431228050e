package icg.android.database.models.paymentGatewayBroadcast;

import java.io.Serializable;
import java.util.UUID;

/**
 * What a payment gateway broadcast back: the sale it belongs to, the gateway's own transaction
 * data, and whether the gateway accepted the operation.
 */
public class PaymentGatewayBroadcastReturnInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public UUID saleId;
    public int paymentMeanId;
    public boolean isApproved;
    public String transactionData = "";
    public String errorMessage = "";
}
