package icg.android.controls;

/**
 * Choices made on a menu. The sender is the menu and the option is the id of the item pushed.
 */
public interface OnMenuSelectedListener {
	void onMenuSelected(Object sender, int option);

	/** The menu was opened to show all of its items. */
	default void onMenuExpand() {
	}
}
