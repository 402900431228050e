package icg.android.surfaceControls.dragDrop;

/** How the items of a control are dragged: not at all, or one at a time after a long press. */
public enum DragMode {
	none, oneAtTime
}
