package icg.android.controls.dragDropViewer;

import icg.tpv.entities.interfaces.IDragDropData;

/** Events of a DragDropViewer. */
public interface OnDragDropEventListener {

	/** An item was touched: it is selected now, or not. */
	void onSelectionChanged(DragDropViewer sender, IDragDropData data, boolean selected);

	/** An item was dragged to another place; getItemsOrdered gives the new order. */
	void onPositionChanged(DragDropViewer sender);
}
