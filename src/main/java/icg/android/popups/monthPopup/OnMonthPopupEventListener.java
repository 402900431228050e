package icg.android.popups.monthPopup;

public interface OnMonthPopupEventListener {

	/** month: 1 (January) to 12. */
	void onMonthSelected(int month);
}
