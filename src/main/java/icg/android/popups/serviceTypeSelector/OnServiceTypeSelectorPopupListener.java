package icg.android.popups.serviceTypeSelector;

public interface OnServiceTypeSelectorPopupListener {

	/** isCanceled: closed without choosing, and serviceTypeId is 0. */
	void onServiceTypeSelected(boolean isCanceled, int serviceTypeId);
}
