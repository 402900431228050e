package icg.android.statistics.report;

/**
 * Events of a report.
 */
public interface OnReportEventListener {

	/**
	 * A row was tapped and selected; its data is the adapter's selected data context.
	 */
	void onRowSelected(Object data);

	/**
	 * The header of an orderable column was tapped.
	 */
	void onColumnOrder(int columnId);

	/**
	 * One of the popup's options (the kinds of detail given to initializePopup) was chosen for the
	 * selected row.
	 */
	void onPopupOptionSelected(int option);

	/**
	 * The last row loaded came into view; the next page, if any, should be loaded.
	 */
	void onLastRowReached();
}
