package icg.android.saleOrderProcessor.controls;

import icg.tpv.entities.document.IDocReceiver;

/** The line of the order being served that was selected, and the units served of a line. */
public interface OrderLineSelectorListener {
	/** Null when the selected line was tapped again and left unselected. */
	void onOrderLineSelected(IDocReceiver line);

	void onServedUnitsChange(IDocReceiver line, int documentIndex);
}
