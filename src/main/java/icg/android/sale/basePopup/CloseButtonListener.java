package icg.android.sale.basePopup;

/**
 * Told when the close button of a popup header is pressed. The default does nothing, so an empty
 * anonymous listener is a valid "no one listens".
 */
public interface CloseButtonListener {
    default void onCloseButton() {
    }
}
