/*
 * Callbacks from the order summary for a filter tap and for taps and long presses on a line; each
 * defaults to doing nothing.
 */
package src.icg.android.hioscreen.components.orderSummary;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

public interface OnKDSOrderSummaryListener {
    default void onSummaryFilterClicked() { }

    default void onSummaryOrderLineClicked(Hsc__ScreenOrderLine screenOrderLine) { }

    default void onSummaryOrderLineLongClicked(Hsc__ScreenOrderLine screenOrderLine) {}
}
