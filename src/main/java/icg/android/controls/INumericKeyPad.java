package icg.android.controls;

/** The value operations of a numeric keypad, for the views that drive one. */
public interface INumericKeyPad {

	double getCurrentValue();

	void setCurrentValue(double value);

	void clearCurrentValue();

	/** Handles the key as if it had been pressed on the keypad. */
	void handleKey(String key);

	void hide();
}
