package src.icg.android.hioscreen.components.orderItem;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.Collections;
import java.util.Set;

/**
 * What the lines of an order report to the order view. Every method has a default, so an empty
 * implementation is a valid listener.
 */
public interface OnKDSOrderLineListener {

    default void onOrderLineClicked(Hsc__ScreenOrderLine line) {
    }

    default void onOrderLineLongClick(Hsc__ScreenOrderLine line) {
    }

    /**
     * The info button of a line was pressed; itemId is the product of the line.
     */
    default void onDashboardInfoButtonPressed(int itemId) {
    }

    /**
     * The line states the screen filter shows.
     */
    default Set<Integer> getSelectedStatesFilter() {
        return Collections.emptySet();
    }
}
