package icg.android.delivery.deliveryViewer;

/**
 * An option chosen in the delivery viewer: the option id and the value that goes with it (a
 * customer id, for example).
 */
public interface OnDeliveryViewerListener {
    void onOptionClick(int menuId, int returnCode);
}
