package icg.android.bakery.controls.gridViewer;

/**
 * Told when a grid's cell is tapped: the id of the column touched (0 when the row was selected
 * by code) and the data of the row.
 */
public interface GridViewerListener {

	void onCellClick(Object sender, int columnId, Object dataBoundItem);
}
