package icg.android.bakery.controls.gridHeaderViewer;

/**
 * Told when the check box of a grid header's column is checked or unchecked.
 */
public interface GridHeaderListener {

	void onColumnCheck(int columnId, boolean checked);
}
