package src.icg.android.hioscreen.components.orderItem;

/**
 * Where an order's lines are shown: on an order of the board, in the summary of pending products,
 * or in the zoom of one order.
 */
public enum OrderLineAdapterMode {
    DEFAULT,
    SUMMARY,
    ZOOM
}
