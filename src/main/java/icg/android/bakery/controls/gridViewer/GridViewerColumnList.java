package icg.android.bakery.controls.gridViewer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Layout;

import icg.tpv.entities.Alignment;

import java.util.ArrayList;

/**
 * The columns of a grid or of its header, left to right.
 */
public class GridViewerColumnList extends ArrayList<GridViewerColumn> {

	private final Rect columnBounds = new Rect();

	/**
	 * A grid column. With fill it stretches to the width the others leave; without selectsRow a tap
	 * on it is reported without selecting the row.
	 */
	public GridViewerColumn addColumn(int id, int width, Layout.Alignment alignment, boolean fill, boolean selectsRow) {
		GridViewerColumn column = new GridViewerColumn(id, width);
		column.alignment = alignment;
		column.fill = fill;
		column.selectsRow = selectsRow;
		add(column);
		layout(0);
		return column;
	}

	/**
	 * A header column showing a caption.
	 */
	public GridViewerColumn addLabelColumn(int id, int width, String caption, Alignment alignment) {
		GridViewerColumn column = new GridViewerColumn(id, width);
		column.caption = caption;
		column.captionAlignment = alignment;
		add(column);
		layout(0);
		return column;
	}

	/**
	 * A header column with a check box: checkSize wide, checkMargin from the column's left edge.
	 */
	public GridViewerColumn addCheckColumn(int id, int width, Bitmap uncheckedBitmap, Bitmap checkedBitmap, int checkMargin, int checkSize) {
		GridViewerColumn column = new GridViewerColumn(id, width);
		column.isCheck = true;
		column.uncheckedBitmap = uncheckedBitmap;
		column.checkedBitmap = checkedBitmap;
		column.checkMargin = checkMargin;
		column.checkSize = checkSize;
		add(column);
		layout(0);
		return column;
	}

	/**
	 * The column with that id; null when there is none.
	 */
	public GridViewerColumn getColumn(int id) {
		for (GridViewerColumn column : this)
			if (column.id == id)
				return column;
		return null;
	}

	/**
	 * Places the columns one after another; fill columns share what is left of the row width (0
	 * leaves them at their own width).
	 */
	public void layout(int rowWidth) {
		int fixedWidth = 0;
		int fillCount = 0;
		for (GridViewerColumn column : this) {
			if (column.fill)
				fillCount++;
			else
				fixedWidth += column.width;
		}
		int fillWidth = fillCount == 0 || rowWidth <= fixedWidth ? -1 : (rowWidth - fixedWidth) / fillCount;

		int left = 0;
		for (GridViewerColumn column : this) {
			if (column.fill && fillWidth >= 0)
				column.width = fillWidth;
			column.left = left;
			left += column.width;
		}
	}

	/**
	 * The column under x (in row coordinates); null when none.
	 */
	GridViewerColumn getColumnAt(int x) {
		for (GridViewerColumn column : this)
			if (x >= column.left && x < column.left + column.width)
				return column;
		return null;
	}

	/**
	 * Where the column's cell of the row is drawn, the row shifted down by offset (the grid's
	 * scroll, negative when scrolled). The same Rect is handed out on every call.
	 */
	public Rect getBoundsOfColumn(GridViewerRow row, int offset, int columnId) {
		GridViewerColumn column = getColumn(columnId);
		if (column == null)
			columnBounds.set(row.bounds.left, row.bounds.top + offset, row.bounds.left, row.bounds.bottom + offset);
		else
			columnBounds.set(row.bounds.left + column.left, row.bounds.top + offset, row.bounds.left + column.left + column.width, row.bounds.bottom + offset);
		return columnBounds;
	}
}
