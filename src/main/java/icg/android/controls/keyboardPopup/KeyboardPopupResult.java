package icg.android.controls.keyboardPopup;

import java.math.BigDecimal;

/**
 * The value typed in one edit of the keyboard popup, read as text and as a number. A text that
 * is not a number reads as 0.
 */
public class KeyboardPopupResult {
	public String stringValue = "";
	public int intValue = 0;
	public double doubleValue = 0;
	public BigDecimal decimalValue = BigDecimal.ZERO;

	public KeyboardPopupResult() {
	}

	public KeyboardPopupResult(String text) {
		stringValue = (text == null) ? "" : text;
		try {
			decimalValue = stringValue.isEmpty() || stringValue.equals("-") || stringValue.equals(".") ? BigDecimal.ZERO : new BigDecimal(stringValue);
		} catch (NumberFormatException e) {
			decimalValue = BigDecimal.ZERO;
		}
		doubleValue = decimalValue.doubleValue();
		intValue = decimalValue.intValue();
	}
}
