package icg.android.controls;

public interface OnTabChangedListener {
	/** The user moved from one tab to another; both are tab ids. */
	void onTabChanged(int previousTabId, int newTabId);
}
