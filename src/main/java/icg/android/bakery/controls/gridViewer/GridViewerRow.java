package icg.android.bakery.controls.gridViewer;

import android.graphics.Rect;

/**
 * One row of a grid: its data, where it lies in the grid's content (before scrolling), and its
 * state. selectedColumnId is the column last touched in it.
 */
public class GridViewerRow {

	public final Rect bounds = new Rect();
	public Object dataContext;
	public boolean isPressed;
	public boolean isSelected;
	public int selectedColumnId = -1;

	public GridViewerRow(Object dataContext) {
		this.dataContext = dataContext;
	}
}
