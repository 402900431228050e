package icg.android.controls.kiosk.frames;

/** Events of the frames of the kiosk screens. */
public interface OnKioskFrameListener {

	/** A button of a frame was touched. */
	void onFrameButtonClicked(int buttonId);

	/**
	 * Something happened in a frame (a line to delete, a payment mean chosen...) with its data.
	 * Screens whose frames report no actions keep this default, which ignores them.
	 */
	default void onFrameAction(int action, Object data) {
	}
}
