package icg.android.controls.keyboardPopup;

/** A horizontal separator of the keyboard popup at the given y, in pixels. */
public class KeyboardPopupLine {
	public boolean isVisible = false;
	public int position = 0;
}
