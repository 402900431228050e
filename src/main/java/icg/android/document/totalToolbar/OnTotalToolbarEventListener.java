package icg.android.document.totalToolbar;

public interface OnTotalToolbarEventListener {

	/** A button or region of the toolbar was touched: one of the TotalToolbar.BUTTON_ ids. */
	default void onTotalToolbarCommand(int commandKey) {
	}
}
