package icg.android.controls.keyboardPopup;

public interface OnKeyboardPopupEventListener {
	/**
	 * result holds the first edit and secondResult the second one; isChecked is the state of the
	 * popup's check box.
	 */
	void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked);
}
