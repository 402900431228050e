/*
 * Drawing template for the label list grid: one column of fixed-height rows, each LabelDesign row
 * painted as a background plus its description. The background follows the row state, with pressed
 * taking precedence over selected. Rows whose item is not a LabelDesign are left undrawn.
 */
package icg.android.bakery.labelDesign.labelListPanel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.label.LabelDesign;

public class LabelListGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {

	@Override
	public GridViewerColumnList getColumns() {
		// Columns are built once, on first request, and then reused; draw paints nothing until
		// this has run.
		if (columns == null) {
			columns = new GridViewerColumnList();
			columns.addColumn(0, ScreenHelper.scale(340), Layout.Alignment.ALIGN_NORMAL, false,	true);
		}

		return columns;
	}

	@Override
	public int getRowHeight(Object dataContext) {
		return ScreenHelper.scale(35);
	}

	@Override
	public void draw(Canvas canvas, GridViewerRow row, int pageHeight) {

		if (columns != null) {
			boolean pageTurnRow;
			if (row.dataContext instanceof LabelDesign) {

				LabelDesign model = (LabelDesign)row.dataContext;

				//background
				int backGroundColor = (row.isSelected ? 0xFFDFEAC9 : Color.WHITE);
				// A pressed row overrides the selected color, so a selected row that is being
				// touched shows the pressed shade.
				pageTurnRow = row.isPressed;
				drawBackground(canvas, row, pageHeight, (pageTurnRow ? 0xFFC2D89A : backGroundColor));

				int fontSize = ScreenHelper.scale(18);
				int color;
				// The text area is indented 22 scaled units and lowered 4; pageHeight is added to
				// both top and bottom so the whole row shifts by the page offset.
				rowBounds.set(row.bounds.left + ScreenHelper.scale(22), row.bounds.top + pageHeight + ScreenHelper.scale(4),
						row.bounds.right, row.bounds.bottom + pageHeight);

				color = Color.BLACK;
				drawText(canvas, model.getDescription(), rowBounds, Layout.Alignment.ALIGN_NORMAL, color, fontSize, false);


			}
		}
	}

	private GridViewerColumnList columns;
}
