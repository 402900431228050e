package icg.android.controls.customViewer;

/** A part of a CustomViewer dragged by the user, to reorder it. */
public interface CustomViewDragDropListener {
	/** py is the touch inside the part and rawY on the screen. */
	void onCustomViewDragStarted(CustomViewerPart part, int py, int rawY);

	/** dy is the distance moved since the drag began. */
	void onCustomViewDragMoved(CustomViewerPart part, int dy, int rawY);

	/** The part was dropped at newPosition (as set with setNewPosition during the drag). */
	void onCustomViewDragEnded(CustomViewerPart part, int newPosition);
}
