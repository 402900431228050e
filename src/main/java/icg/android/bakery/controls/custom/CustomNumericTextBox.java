package icg.android.bakery.controls.custom;

import android.content.Context;

import icg.tpv.entities.Alignment;

/**
 * A text box for numbers: right aligned, and the keypad types only digits, the decimal separator
 * and the sign into it.
 */
public class CustomNumericTextBox extends CustomTextBox {

	public CustomNumericTextBox(Context context) {
		super(context);
		setTextAlignment(Alignment.RIGHT);
	}

	@Override
	public void handleSoftKey(String key) {
		if (key == null)
			return;
		if (key.equals("INTRO") || key.equals("DEL") || key.equals(".") || key.equals(",") || key.equals("-") || key.matches("\\d+"))
			super.handleSoftKey(key);
	}
}
