package icg.android.controls;

public interface OnButtonClickListener {
	/** The sender is the button pushed. */
	void onButtonClick(Object sender);
}
