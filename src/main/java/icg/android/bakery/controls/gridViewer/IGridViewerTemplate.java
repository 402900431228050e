package icg.android.bakery.controls.gridViewer;

import android.graphics.Canvas;

/**
 * How a grid's rows are drawn: their columns, their height, and the drawing of each one. draw
 * gets the row and the vertical offset (the scroll) its bounds are shifted by.
 */
public interface IGridViewerTemplate {

	GridViewerColumnList getColumns();

	void setRowWidth(int rowWidth);

	int getRowWidth();

	int getRowHeight(Object dataContext);

	void draw(Canvas canvas, GridViewerRow row, int offset);
}
