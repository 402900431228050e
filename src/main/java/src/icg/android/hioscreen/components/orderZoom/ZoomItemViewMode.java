package src.icg.android.hioscreen.components.orderZoom;

/**
 * What the zoom of an order shows: the lines of this screen, or every line of the sale.
 */
public enum ZoomItemViewMode {
    DEFAULT,
    FULL
}
