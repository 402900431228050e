package icg.android.database.models.portalRestOrders;

public interface OnPortalRestOrderStatusListener {
    void onMessageReceived(String message);

    void onShowMessage(String message);
}
