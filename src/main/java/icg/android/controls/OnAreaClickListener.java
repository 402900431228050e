package icg.android.controls;

public interface OnAreaClickListener {
	/** An area of the sender was touched; tag identifies the area. */
	void onAreaClick(Object sender, int tag);
}
