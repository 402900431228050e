/*
 * Draws the rows of the function grid as a single column of fixed-height rows. Group entries are
 * drawn as section headers, and function entries are drawn indented beneath them with a highlight
 * when pressed or selected. The column list is built lazily by getColumns, and draw relies on it
 * already existing.
 */
package icg.android.bakery.labelDesign.formulaFrame.functionGrid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.formulas.FunctionMetadata;

public class FunctionGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {
    private GridViewerColumnList columns;

    @Override
    public GridViewerColumnList getColumns() {
        // The single column is created on first request and reused afterwards.
        if (columns == null) {
            columns = new GridViewerColumnList();
            columns.addColumn(0, ScreenHelper.scale(340), Layout.Alignment.ALIGN_NORMAL, false, true);
        }
        return columns;
    }

    @Override
    public int getRowHeight(Object dataContext) {
        // Every row has the same scaled height, headers included.
        return ScreenHelper.scale(35);
    }

    @Override
    public void draw(Canvas canvas, GridViewerRow row, int rowOffset) {
        // Nothing is drawn until getColumns has been called at least once.
        if (columns == null) {
            return;
        }

        Object dataContext = row.dataContext;

        if (dataContext instanceof FunctionMetadata) {
            FunctionMetadata metadata = (FunctionMetadata) dataContext;
            boolean isGroup = metadata.isGroup();

            // Headers get a plain background, a 7-unit indent, slightly larger text and the true
            // flag passed to drawText. Function rows use a 22-unit indent so they appear nested
            // under their header.
            if (isGroup) {
                drawRowBackground(canvas, row, rowOffset, Color.WHITE);
                // rowOffset is added to both the top and bottom, shifting the text box vertically
                // along with the row background.
                rowBounds.set(row.bounds.left + ScreenHelper.scale(7), row.bounds.top + rowOffset + ScreenHelper.scale(4),
                        row.bounds.right, row.bounds.bottom + rowOffset);
                drawText(canvas, metadata.getName(), rowBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(19), true);
            } else {
                int backgroundColor = Color.WHITE;
                // Pressed and selected rows share the same highlight colour.
                if (row.isPressed || row.isSelected) {
                    backgroundColor = 0xffdfeac9;
                }
                drawRowBackground(canvas, row, rowOffset, backgroundColor);
                // Selected rows get a second background pass on top of the highlight, which sets
                // them apart from rows that are only pressed.
                if (row.isSelected) {
                    drawRowBackground(canvas, row, rowOffset, 0x10000000);
                }
                rowBounds.set(row.bounds.left + ScreenHelper.scale(22), row.bounds.top + rowOffset + ScreenHelper.scale(4),
                        row.bounds.right, row.bounds.bottom + rowOffset);
                drawText(canvas, metadata.getNameWithFormat(), rowBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(18), false);
            }
        }
    }
}
