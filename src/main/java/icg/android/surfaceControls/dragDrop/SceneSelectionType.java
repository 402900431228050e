package icg.android.surfaceControls.dragDrop;

/** How a tap selects the rows of a drag and drop list. */
public enum SceneSelectionType {
	NONE, SINGLE, MULTIPLE
}
