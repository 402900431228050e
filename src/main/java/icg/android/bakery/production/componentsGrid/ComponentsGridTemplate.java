/*
 * Draws one component line per row of the components grid, with columns created lazily in the same
 * widths as the header. Production mode is a flag that ComponentsGrid sets and that is read at
 * draw time. It adds batch and expiration cells only for lines whose product uses batches.
 */
package icg.android.bakery.production.componentsGrid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.production.ProductionLine;

/**
 * Draws the component lines of a production: units, product and measure; in production mode also
 * the batch (a prompt when the product uses batches and has none yet) and its expiration.
 */
public class ComponentsGridTemplate extends GridViewerTemplateBase {

	private GridViewerColumnList columns;
	private boolean inProductionMode;

	public void setInProductionMode(boolean inProductionMode) {
		this.inProductionMode = inProductionMode;
	}

	@Override
	public GridViewerColumnList getColumns() {
		// Built once on first request and then reused, so draw works with the same column objects
		// the grid laid out.
		if (columns == null) {
			columns = new GridViewerColumnList();
			columns.addColumn(ComponentsGridColumn.UNITS, ScreenHelper.scale(80), Layout.Alignment.ALIGN_OPPOSITE, false, true);
			columns.addColumn(ComponentsGridColumn.NAME, ScreenHelper.scale(180), Layout.Alignment.ALIGN_NORMAL, true, true);
			columns.addColumn(ComponentsGridColumn.MEASURE, ScreenHelper.scale(60), Layout.Alignment.ALIGN_NORMAL, false, true);
			columns.addColumn(ComponentsGridColumn.BATCH, ScreenHelper.scale(110), Layout.Alignment.ALIGN_NORMAL, false, true);
			columns.addColumn(ComponentsGridColumn.EXPIRATION, ScreenHelper.scale(100), Layout.Alignment.ALIGN_NORMAL, false, true);
		}
		return columns;
	}

	@Override
	public int getRowHeight(Object dataContext) {
		return ScreenHelper.scale(45);
	}

	@Override
	public void draw(Canvas canvas, GridViewerRow row, int offset) {
		// Nothing is drawn before the grid has asked for the columns, or when the row holds
		// something other than a production line.
		if (columns == null || !(row.dataContext instanceof ProductionLine))
			return;
		ProductionLine line = (ProductionLine) row.dataContext;

		drawRowBackground(canvas, row, offset, row.isSelected ? 0xFFF2F2F2 : Color.WHITE);
		// The pressed tint is a translucent black drawn over the selection background, so a
		// pressed row reads darker whether or not it is selected.
		if (row.isPressed)
			drawRowBackground(canvas, row, offset, 0x10000000);

		drawLabel(canvas, row, columns.getColumn(ComponentsGridColumn.UNITS), offset, getUnitsAsStringWithZero(line.units), true);
		drawLabel(canvas, row, columns.getColumn(ComponentsGridColumn.NAME), offset, line.productName == null ? "" : line.productName);
		drawLabel(canvas, row, columns.getColumn(ComponentsGridColumn.MEASURE), offset, line.measure == null ? "" : line.measure);

		if (inProductionMode && line.useBatch) {
			// A null or empty batch counts as missing: the cell gets a light orange fill and an
			// orange prompt made of the Batch message plus an ellipsis. That cell is the one whose
			// tap ComponentsGrid reports with the batch column id.
			boolean hasBatch = line.batch != null && !line.batch.isEmpty();
			if (!hasBatch)
				drawCellBackground(canvas, columns.getColumn(ComponentsGridColumn.BATCH), row, offset, 0xFFFFE3C0);
			drawLabel(canvas, row, columns.getColumn(ComponentsGridColumn.BATCH), offset, hasBatch ? line.batch : MsgCloud.getMessage("Batch") + "...", ScreenHelper.scale(15), hasBatch ? Color.BLACK : 0xFFFF9501, hasBatch);
			drawLabel(canvas, row, columns.getColumn(ComponentsGridColumn.EXPIRATION), offset, line.expirationDate == null ? "" : line.expirationDate);
		}
	}
}
