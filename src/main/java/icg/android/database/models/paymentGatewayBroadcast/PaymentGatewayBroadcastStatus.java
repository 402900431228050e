package icg.android.database.models.paymentGatewayBroadcast;

/**
 * The state of the answers that payment gateways broadcast to the program: the screen in front
 * binds itself as listener and hears each return action; one is processed at a time.
 */
public class PaymentGatewayBroadcastStatus {

    private OnPaymentGatewayBroadcastStatusListener listener;
    private boolean isProcessingPaymentGatewayBroadcast = false;

    public void setListener(OnPaymentGatewayBroadcastStatusListener listener) {
        this.listener = listener;
    }

    public boolean isProcessingPaymentGatewayBroadcast() {
        return isProcessingPaymentGatewayBroadcast;
    }

    public void setProcessingPaymentGatewayBroadcast(boolean value) {
        isProcessingPaymentGatewayBroadcast = value;
    }

    /**
     * Hands a received return action to the listener, unless another one is being processed or
     * nobody listens; returns whether it was handed over.
     */
    public boolean onReturnActionReceived(PaymentGatewayBroadcastReturnInfo info) {
        if (listener == null || isProcessingPaymentGatewayBroadcast) return false;
        isProcessingPaymentGatewayBroadcast = true;
        listener.onPaymentGatewayBroadcastReturnAction(info);
        return true;
    }
}
