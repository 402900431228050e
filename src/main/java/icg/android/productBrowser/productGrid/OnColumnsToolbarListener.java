package icg.android.productBrowser.productGrid;

/** An item of the ColumnsToolBar was touched. */
public interface OnColumnsToolbarListener {
	void onColumnsViewChanged(ColumnsView columnsView);
}
