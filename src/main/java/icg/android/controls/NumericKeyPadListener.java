package icg.android.controls;

/**
 * Events of a NumericKeyPad. Every method does nothing by default, so a holder implements only
 * those it needs.
 */
public interface NumericKeyPadListener {

	/** A value was entered for the command (type) the keypad was shown with. */
	default void onKeypadValueEntered(int type, double value, boolean isCloseKeypad) {
	}

	/** The key that switches to the alphanumeric keyboard was pressed. */
	default void onKeyBoardAlphanumeric() {
	}

	/** The display over the keys was opened or closed; isVisible tells whether it shows now. */
	default void onKeypadDisplayVisibilityChanged(boolean hasVisibilityChanged, boolean isVisible) {
	}
}
