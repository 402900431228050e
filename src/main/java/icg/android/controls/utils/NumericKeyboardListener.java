package icg.android.controls.utils;

/** What a list that takes values from the numeric keyboard asks the keyboard's display. */
public interface NumericKeyboardListener {
	/** The value shown must be selected (true), so the next key replaces it, or not. */
	void onTextMustBeSelected(boolean selected);

	/** The value being entered must start from this one. */
	void onCurrentValueMustBeEntered(String value);
}
