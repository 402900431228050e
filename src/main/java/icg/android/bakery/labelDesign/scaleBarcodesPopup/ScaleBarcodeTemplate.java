/*
 * Renders the rows of the scale barcode grid. getColumns lazily builds one centered column, and
 * every row gets the same scaled height. draw paints a background whose colour depends on the
 * row's state, then the row's barcode template, at a small margin inside the row. Only
 * ScaleBarcodeData rows are drawn, and only after getColumns has run.
 */
package icg.android.bakery.labelDesign.scaleBarcodesPopup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.bakery.labelDesign.entities.ScaleBarcodeData;
import icg.android.controls.ScreenHelper;

public class ScaleBarcodeTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {
    private GridViewerColumnList columns;

    public ScaleBarcodeTemplate() {
    }

    @Override
    public GridViewerColumnList getColumns() {
        // Built on the first request and reused afterwards, so every call returns the same column
        // list.
        if (columns == null) {
            columns = new GridViewerColumnList();
            columns.addColumn(333, ScreenHelper.scale(450), Layout.Alignment.ALIGN_CENTER, false, true);
        }

        return columns;
    }

    @Override
    public int getRowHeight(Object dataContext) {
        return ScreenHelper.scale(45);
    }

    @Override
    public void draw(Canvas canvas, final GridViewerRow row, int rowTop) {
        int leftMargin = ScreenHelper.scale(5);
        int topMargin = ScreenHelper.scale(5);
        int barcodeHeight = ScreenHelper.scale(35);

        int barWidth = ScreenHelper.scale(3);
        int textSize = ScreenHelper.scale(21);

        // draw depends on getColumns having been called first; until then columns is null and
        // nothing is painted. Rows holding any other data type are also left blank.
        if (columns != null && row.dataContext instanceof ScaleBarcodeData) {
            ScaleBarcodeData scaleBarcode = (ScaleBarcodeData) row.dataContext;
            int backColor = Color.WHITE;

            if (row.isSelected)
                backColor = 0xFFDFEAC9;

            // Checked after the selected colour, so a row that is both selected and pressed gets
            // the pressed colour.
            if (row.isPressed)
                backColor = 0xFFC2D89A;

            this.drawBackground(canvas, row, rowTop, backColor);
            // rowTop is added to the row's own top, so the barcode starts five scaled pixels right
            // of and below the row's corner, at the offset the grid passes in.
            this.drawBarcodeTemplate(canvas, scaleBarcode.template, row.bounds.left + leftMargin, row.bounds.top + rowTop + topMargin, barcodeHeight, barWidth, textSize);
        }
    }
}
