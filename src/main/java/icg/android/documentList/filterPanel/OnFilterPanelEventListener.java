package icg.android.documentList.filterPanel;

/**
 * Which sales on hold the list shows: those on tables, those not on tables (direct sales), the
 * queued orders, and whether only the seller's own.
 */
public interface OnFilterPanelEventListener {
	void onFilterPanelEvent(boolean showTable, boolean showNotTable, boolean showQueuedOrders, boolean showOwnSales);
}
