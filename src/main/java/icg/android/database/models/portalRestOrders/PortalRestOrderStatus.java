package icg.android.database.models.portalRestOrders;

/**
 * The state of the processing of the orders that come from the web portal, shared by the screens
 * that handle them (the one in front binds itself as listener). A message shown with showMessage
 * is not shown again while it does not change, until resetMessage.
 */
public class PortalRestOrderStatus {

    public boolean isEnabled = false;
    public boolean isProcessingOrders = false;

    private OnPortalRestOrderStatusListener listener;
    private String lastMessage = null;

    public void setListener(OnPortalRestOrderStatusListener listener) {
        this.listener = listener;
    }

    /**
     * A message from the orders service, which the user must confirm.
     */
    public void onMessageReceived(String message) {
        if (isEnabled && listener != null && message != null && !message.isEmpty())
            listener.onMessageReceived(message);
    }

    /**
     * A passing notice, shown once while it stays the same.
     */
    public void showMessage(String message) {
        if (message == null || message.isEmpty() || message.equals(lastMessage)) return;
        lastMessage = message;
        if (isEnabled && listener != null)
            listener.onShowMessage(message);
    }

    public void resetMessage() {
        lastMessage = null;
    }
}
