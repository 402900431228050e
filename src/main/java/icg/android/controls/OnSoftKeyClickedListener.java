package icg.android.controls;

/**
 * Keys pressed on the soft keyboards: digits, ".", "x", "DEL" and "INTRO". A keyboard without a
 * listener uses one that ignores the keys, hence the default.
 */
public interface OnSoftKeyClickedListener {
	default void onSoftKeyClicked(String key) {
	}
}
