/*
 * Supplies GridViewer with the column layout, the row heights and the drawing of each production
 * row. Group rows and production rows are both Production objects, told apart by isGroup. A group
 * row ignores the columns and draws its name across the whole row.
 */
package icg.android.bakery.production.productionGrid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.production.Production;

/**
 * Draws the production list: group headings in bold on grey, and productions with a bar in the
 * colour of their state (green pending, orange running, grey finished), units, product and
 * document. The units cell is highlighted while it is being edited.
 */
public class ProductionGridTemplate extends GridViewerTemplateBase {

	private GridViewerColumnList columns;

	@Override
	public GridViewerColumnList getColumns() {
		// Built on the first call and reused afterwards; draw returns early while it is still
		// null.
		if (columns == null) {
			columns = new GridViewerColumnList();
			columns.addColumn(ProductionGridColumn.STATE, ScreenHelper.scale(12), Layout.Alignment.ALIGN_NORMAL, false, true);
			columns.addColumn(ProductionGridColumn.UNITS, ScreenHelper.scale(110), Layout.Alignment.ALIGN_OPPOSITE, false, true);
			columns.addColumn(ProductionGridColumn.NAME, ScreenHelper.scale(250), Layout.Alignment.ALIGN_NORMAL, true, true);
			columns.addColumn(ProductionGridColumn.DOCUMENT, ScreenHelper.scale(150), Layout.Alignment.ALIGN_NORMAL, false, true);
		}
		return columns;
	}

	@Override
	public int getRowHeight(Object dataContext) {
		// Group headings are 38 scaled units high, and every other row is 55.
		if (dataContext instanceof Production && ((Production) dataContext).isGroup)
			return ScreenHelper.scale(38);
		return ScreenHelper.scale(55);
	}

	@Override
	public void draw(Canvas canvas, GridViewerRow row, int offset) {
		if (columns == null || !(row.dataContext instanceof Production))
			return;
		Production production = (Production) row.dataContext;

		if (production.isGroup) {
			drawRowBackground(canvas, row, offset, 0xFFE6E6E6);
			cellBounds.set(rowBounds(row, offset));
			cellBounds.left += ScreenHelper.scale(10);
			drawText(canvas, production.groupName == null ? "" : production.groupName, cellBounds, Layout.Alignment.ALIGN_NORMAL, 0xFF555555, ScreenHelper.scale(16), true);
			return;
		}

		// The pressed overlay is a translucent black drawn over the row's normal background, so a
		// pressed selected row stays green but darker.
		drawRowBackground(canvas, row, offset, row.isSelected ? 0xFFDFEAC9 : Color.WHITE);
		if (row.isPressed)
			drawRowBackground(canvas, row, offset, 0x10000000);

		// Finished is checked before started, so a production with both flags set is drawn grey.
		int stateColor = production.isFinished ? 0xFF888888 : (production.isStarted ? 0xFFFF9501 : 0xFF9ABF58);
		drawCellBackground(canvas, columns.getColumn(ProductionGridColumn.STATE), row, offset, stateColor);

		// The units cell is highlighted only on the selected row, and only while its selected
		// column is UNITS.
		if (row.isSelected && row.selectedColumnId == ProductionGridColumn.UNITS)
			drawCellBackground(canvas, columns.getColumn(ProductionGridColumn.UNITS), row, offset, 0xFFB8D48A);

		// The measure follows a space, or is left out when empty; with measure "kg" the cell shows
		// the formatted units, a space and kg.
		String units = getUnitsAsStringWithZero(production.units) + (production.getMeasure().isEmpty() ? "" : " " + production.getMeasure());
		drawLabel(canvas, row, columns.getColumn(ProductionGridColumn.UNITS), offset, units, true);
		drawLabel(canvas, row, columns.getColumn(ProductionGridColumn.NAME), offset, production.getProductName(), true);
		drawLabel(canvas, row, columns.getColumn(ProductionGridColumn.DOCUMENT), offset, production.documentName == null ? "" : production.documentName);
	}

	/**
	 * Fills the shared rowBounds rect with the row's bounds moved down by offset and returns it;
	 * the group branch copies it into cellBounds before changing it.
	 */
	private android.graphics.Rect rowBounds(GridViewerRow row, int offset) {
		rowBounds.set(row.bounds.left, row.bounds.top + offset, row.bounds.right, row.bounds.bottom + offset);
		return rowBounds;
	}
}
