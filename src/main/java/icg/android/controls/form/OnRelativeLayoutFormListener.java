package icg.android.controls.form;

/**
 * Events of the controls of a RelativeLayoutForm, reported with the id of the control. A
 * listener implements the ones it uses.
 */
public interface OnRelativeLayoutFormListener {
	default void onButtonClick(int buttonId) {
	}

	default void onCheckBoxChanged(int checkBoxId, boolean isChecked) {
	}

	default void onComboClick(int comboId, int option) {
	}

	default void onHotSpotClick(int hotSpotId) {
	}

	default void onImageBoxClick(int imageBoxId) {
	}

	default void onViewClick(int viewId) {
	}
}
