package icg.android.bakery.controls.gridViewer;

/**
 * How many rows of a grid can be selected: none, one, or several.
 */
public enum GridViewerSelectionType {
	NONE,
	SINGLE,
	MULTIPLE
}
