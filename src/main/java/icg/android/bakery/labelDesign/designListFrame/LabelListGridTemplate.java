/*
 * Paints the rows of the label design list: one column, 340 scaled pixels wide, holding the design
 * description, with a background that shows the press and selection state. draw needs getColumns
 * to have run first, since it returns while the column list is still null.
 */
package icg.android.bakery.labelDesign.designListFrame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.label.LabelDesign;

/**
 * Draws a label design row: its name, on green when selected and darker while pressed.
 */
public class LabelListGridTemplate extends GridViewerTemplateBase {

	private GridViewerColumnList columns;

	@Override
	public GridViewerColumnList getColumns() {
		if (columns == null) {
			columns = new GridViewerColumnList();
			columns.addColumn(0, ScreenHelper.scale(340), Layout.Alignment.ALIGN_NORMAL, true, true);
		}
		return columns;
	}

	@Override
	public int getRowHeight(Object dataContext) {
		return ScreenHelper.scale(40);
	}

	@Override
	public void draw(Canvas canvas, GridViewerRow row, int offset) {
		if (columns == null || !(row.dataContext instanceof LabelDesign))
			return;
		LabelDesign labelDesign = (LabelDesign) row.dataContext;
		// Pressed takes precedence over selected, and selected over plain white.
		int backColor = row.isPressed ? 0xFFC2D89A : (row.isSelected ? 0xFFDFEAC9 : Color.WHITE);
		drawRowBackground(canvas, row, offset, backColor);
		// The text box reuses the inherited rowBounds, moved down by the scroll offset and
		// indented 22 scaled pixels from the row's left edge.
		rowBounds.set(row.bounds.left + ScreenHelper.scale(22), row.bounds.top + offset, row.bounds.right, row.bounds.bottom + offset);
		drawText(canvas, labelDesign.getDescription(), rowBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(18), false);
	}
}
