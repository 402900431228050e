/*
 * Callback for picking an order in the tables strip; by default it does nothing.
 */
package src.icg.android.hioscreen.components.menu.tableFilter;

public interface OnKDSTablesListener {
    default void onMenuOrderSelected(String orderId) {}
}
