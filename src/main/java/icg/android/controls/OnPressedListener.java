package icg.android.controls;

public interface OnPressedListener {
	/** The sender (a form control) was pushed. */
	void onPressed(Object sender);
}
