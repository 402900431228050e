/*
 * Callback for a tap on a CustomImageButton, sent from its performClick while enabled.
 */
package icg.android.buttons.customImageButton;

public interface OnCustomImageButtonListener {
	void onCustomImageButtonClick(CustomImageButton button);
}
