package icg.android.controls.colorSelector;

/**
 * The colour chosen in a ColorSelectorPopup. pending is true while the choice is not final: the
 * finger is still moving over the palette, or the popup was closed without choosing (then color
 * is the colour shown when it opened).
 */
public interface OnColorSelectedListener {
	void onColorSelected(Object sender, int color, boolean pending);
}
