package icg.android.database.models.paymentGatewayBroadcast;

/**
 * A screen that takes the gateways' return actions overrides this; the others ignore them.
 */
public interface OnPaymentGatewayBroadcastStatusListener {
    default void onPaymentGatewayBroadcastReturnAction(PaymentGatewayBroadcastReturnInfo info) {
    }
}
