package icg.android.controls.form;

import android.view.MotionEvent;

public interface OnComboClickListener {
	/** option is FormComboBox.EDIT_CLICK or FormComboBox.ICON_CLICK. */
	void onComboClick(Object sender, int option);

	/** The combo is dragged sideways (when it allows moving); initialPx is the last x reported. */
	default void onComboMoved(MotionEvent event, int initialPx) {
	}
}
