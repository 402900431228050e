package icg.android.productDepositSelection.controls;

/**
 * Events of the toolbar of the deposit selection.
 */
public interface OnProductDepositToolBarListener {
	/** The delete icon was touched: the deposits chosen are to be cleared. */
	void onToolbarDeleteClick();
}
