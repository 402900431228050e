/*
 * Menu bar callbacks; each defaults to doing nothing, so implementers override only what they
 * need.
 */
package src.icg.android.hioscreen.components.menu;

public interface HioscreenMenuListener {
    default void onMenuSelected(int option) {
    }

    default void onMenuOrderSelected(String orderId) {
    }

    default void onMenuSearch(boolean filtersAreActive) {
    }
}
