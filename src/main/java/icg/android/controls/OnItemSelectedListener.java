package icg.android.controls;

public interface OnItemSelectedListener {
	/** The sender picked the item at position, whose value is given. */
	void onItemSelected(Object sender, int position, Object value);
}
