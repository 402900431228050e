package icg.android.erp.Selector;

/**
 * The screen a SelectorController selects for. It is told when a selection handed to the selector
 * cannot go on; the selection then ends without a result.
 */
public interface OnSelectorListener {

	/**
	 * Ends the wait for the selector (hides the progress dialog) and shows why it stopped.
	 */
	void showMessage(String title, String message);
}
