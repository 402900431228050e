package icg.android.controls.keyboardPopup;

import java.math.BigDecimal;

public interface OnTotalChangeEventListener {
	/** Called on each key while the popup shows a total: the amount tendered and the change. */
	void onKeyboardPopupTotalChange(BigDecimal tendered, BigDecimal change);
}
