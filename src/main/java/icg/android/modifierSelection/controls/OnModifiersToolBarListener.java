package icg.android.modifierSelection.controls;

/**
 * Events of the toolbars of the modifier selection.
 */
public interface OnModifiersToolBarListener {
	/** The delete icon was touched: the selection of the current group is to be removed. */
	void onToolbarDeleteClick();
}
