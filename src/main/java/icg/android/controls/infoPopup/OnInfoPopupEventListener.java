package icg.android.controls.infoPopup;

public interface OnInfoPopupEventListener {
	/** The popup was touched. */
	void onInfoPopupClick(Object sender);
}
