package icg.android.surfaceControls.touch;

public interface OnTouchManagerListener {

	/** A gesture started: the listener fills touchInfo.touchedItem and touchedZone. */
	void onIdentifyItem(TouchInfo touchInfo);

	void onItemClick(Object item, int zone);

	void onScrollChanged(int scrollX, int scrollY);

	void onDragChanged(int dragX, int dragY);

	/** The gesture, and the animation it started, ended. */
	void onTouchEnd(TouchInfo touchInfo);
}
