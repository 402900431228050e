/*
 * Callbacks for order line taps, long presses and dashboard info buttons; every method defaults to
 * a no-op, so implementers override only what they need.
 */
package src.icg.android.hioscreen.components.orderItem;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

public interface OnHioScreenOrderLineListener {
	default void onOrderLineClicked(Hsc__ScreenOrderLine orderLine){

	}

	default void onDashboardInfoButtonPressed(int statusId){

	}

	default void onOrderLineLongClick(Hsc__ScreenOrderLine orderLine){

	}
}
