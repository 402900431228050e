/*
 * Draws the rows of a single-column field list, where each LabelMetadata is either a group heading
 * or a selectable field. The column list is created once, on the first getColumns call, and draw
 * returns without painting until that has happened. Group rows are drawn bold on white with a
 * small indent and never show a pressed or selected state. Field rows are indented further and
 * tinted when pressed or selected.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelNewFieldPanel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout.Alignment;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.controls.ScreenHelper;

public class LabelNewFieldGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {
	private GridViewerColumnList columns;
	 
	@Override
	public GridViewerColumnList getColumns() {
		if (columns == null) {
			columns = new GridViewerColumnList();
			// The fixed width of 340 scaled units does not depend on the grid's actual width.
			columns.addColumn(0, ScreenHelper.scale(340), Alignment.ALIGN_NORMAL, false, true);
		}		
		return columns;
	}

	@Override
	public int getRowHeight(Object obj) {
		return ScreenHelper.scale(35);
	}

	@Override
	public void draw(Canvas canvas, GridViewerRow row, int rowTop) {
		if (columns == null) 
			return;

		// LabelMetadata
		if (row.dataContext instanceof LabelMetadata){
			LabelMetadata data = (LabelMetadata) row.dataContext;
						
			if (data.isGroup()) {
				drawRowBackground(canvas, row, rowTop, 0xFFFFFFFF);

				// Name
				rowBounds.set(row.bounds.left + ScreenHelper.scale(7), row.bounds.top + rowTop + ScreenHelper.scale(4), row.bounds.right, row.bounds.bottom + rowTop);
				drawText(canvas, data.getName(), rowBounds, Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(19), true);			
			}
			else { 
				// Background
				int backColor;
				if (row.isPressed || row.isSelected)
					backColor = 0xFFDFEAC9; // pressed or selected
				else
					backColor = 0xFFFFFFFF;

				drawRowBackground(canvas, row, rowTop, backColor);

				// A selected row gets a translucent gray layer over the green tint, so it looks
				// darker than a row that is only pressed.
				if (row.isSelected) 
					drawRowBackground(canvas, row, rowTop, 0x10000000); // Gray
				
				// Name
				rowBounds.set(row.bounds.left + ScreenHelper.scale(22), row.bounds.top + rowTop + ScreenHelper.scale(4), row.bounds.right, row.bounds.bottom + rowTop);
				drawText(canvas, data.getName(), rowBounds, Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(18), false);				
			}
		}
	}
}
