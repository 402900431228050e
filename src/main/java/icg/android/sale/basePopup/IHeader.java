package icg.android.sale.basePopup;

/**
 * The header of a BasePopup: a view drawn at the top of the popup, usually with a title and a
 * close button. BasePopup sizes it, listens to its close button and hands it the popup's data.
 */
public interface IHeader {

    /** Sets the header's size in pixels (and its layout params). */
    void setSize(int width, int height);

    /** Title text, the height of the title row, its colour, and its size (0 = the header's default). */
    void setTitle(String title, int height, int color, int textSize);

    /** The popup's data (a customer, a card ...), when the header shows something of it. */
    default void setDataSource(Object data) {
    }

    default void setListener(CloseButtonListener listener) {
    }

    default void setCloseButtonWidth(int buttonWidth) {
    }
}
