package icg.android.controls;

/**
 * A view that shows the value typed on a NumericKeyPad in place of the keypad's own display
 * (NumericKeyPad.setExternalDisplay). content is the text typed, value its number.
 */
public interface IKeyboardDisplay {
	void onKeyboardValueChanged(String content, double value);
}
