package icg.android.surfaceControls.base;

public interface OnLinkTextClickListener {

	/** The link part of a check box text was touched. */
	void onClick();
}
