package src.icg.android.hioscreen.components.menu;

/**
 * Every method defaults to a no-op, so an empty anonymous implementation is a valid listener.
 */
public interface KDSMenuListener {
    /**
     * Fired when the user clicked the menu button from any mode.
     *
     * @param menuId Id of the clicked button.
     */
    default void onMenuSelected(int menuId) {
    }

    /**
     * Fired when the user clicked the searchers button to filter orders.
     */
    default void onMenuSearch(boolean isFilterActive) {
    }

    /**
     * Fired when the user clicked a menu order from the list.
     *
     * @param orderId ID of the order selected.
     */
    default void onMenuOrderSelected(String orderId) {
    }
}
