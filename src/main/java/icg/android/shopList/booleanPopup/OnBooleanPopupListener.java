package icg.android.shopList.booleanPopup;

/**
 * The answer of the yes/no popup, with the id of what was asked.
 */
public interface OnBooleanPopupListener {
	void onBooleanValueSelected(int recordType, boolean value);
}
