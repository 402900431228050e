/*
 * Draws formula rows in a two-column grid: a wide name column and a narrow column holding an edit
 * icon. getColumns builds the column list from the current row width and stores it in a field that
 * draw reads, so draw paints nothing until getColumns has run. A press on the name column
 * highlights the whole row, while a press on the icon column highlights only that cell.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelNewFieldPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout.Alignment;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.formulas.FormulaData;

public class FormulaListGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {
	private GridViewerColumnList columns;
	private final Bitmap editBitmap;

	public FormulaListGridTemplate(Context context) {
		// images
		editBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.edit_black);
	}

	@Override
	public GridViewerColumnList getColumns() {
		// The action column takes a fixed scaled width and the name column takes the rest; for a
		// row width of 400 and an action width of 60, the name column gets 340.
		int actionColWidth = ScreenHelper.scale(60);
		int formulaColWidth = getRowWidth() - actionColWidth;
		
		// A new list is built on every call, so the widths follow the current row width.
		columns = new GridViewerColumnList();
		columns.addColumn(0, formulaColWidth, Alignment.ALIGN_NORMAL, false, true);
		columns.addColumn(1, actionColWidth, Alignment.ALIGN_CENTER, false, false);
		
		return columns;
	}

	@Override
	public int getRowHeight(Object obj) {
		return ScreenHelper.scale(41);
	}

	@Override
	public void draw(Canvas canvas, GridViewerRow row, int rowTop) {
		if (columns == null) 
			return;

		// FormulaData
		if (row.dataContext instanceof FormulaData){
			FormulaData data = (FormulaData) row.dataContext;
			
			boolean isFormulaPressed = (row.isPressed && row.selectedColumnId == 0);
			boolean isEditPressed = (row.isPressed && row.selectedColumnId == 1);
			
			if (isFormulaPressed)
				drawRowBackground(canvas, row, rowTop, 0xFFDFEAC9);
			else if (isEditPressed)
				drawCellBackground(canvas, columns.getColumn(1), row, rowTop, 0xFFDFEAC9);
			else 
				drawRowBackground(canvas, row, rowTop, 0xFFFFFFFF);

			// Name
			rowBounds.set(row.bounds.left + ScreenHelper.scale(22), row.bounds.top + rowTop + ScreenHelper.scale(4), row.bounds.right, row.bounds.bottom + rowTop);
			drawText(canvas, data.formulaName, rowBounds, Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(18), false);
			
			// edit icon
			drawImage(canvas, row, columns.getColumn(1), rowTop, editBitmap, ScreenHelper.scale(18));
		}
	}
}
