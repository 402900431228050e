package icg.android.surfaceControls.listBox;

public interface OnListBoxEventListener {

	/** An item was tapped; hotAreaId is the hot area of its cell tapped, 0 for none. */
	void onListBoxItemClick(Object sender, Object dataContext, int hotAreaId);
}
