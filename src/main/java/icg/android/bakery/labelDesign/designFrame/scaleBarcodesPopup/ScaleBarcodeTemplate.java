/*
 * Draws one row of the scale barcode list grid: a background whose colour follows the row's
 * pressed and selected state, then the row's barcode template drawn by the base class helper.
 * getColumns builds the single column lazily and caches it, and draw paints only after that cache
 * exists.
 */
package icg.android.bakery.labelDesign.designFrame.scaleBarcodesPopup;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.bakery.labelDesign.entities.ScaleBarcodeData;
import icg.android.controls.ScreenHelper;

public class ScaleBarcodeTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {

    private GridViewerColumnList columns;

    /**
     * Built on the first call and reused afterwards, so every caller shares one column list.
     */
    public GridViewerColumnList getColumns() {

        if (columns == null) {
            columns = new GridViewerColumnList();
            columns.addColumn(333, ScreenHelper.scale(450), Layout.Alignment.ALIGN_CENTER, false, true);
        }

        return columns;
    }

    public int getRowHeight(Object rowData) {
        return ScreenHelper.scale(45);
    }

    public void draw(Canvas canvas, GridViewerRow row, int offset) {

        ScaleBarcodeData data;
        int backColor, left, top;
        int barcodeHeight;
        int barcodeBarWidth;
        int textSize;

        // All drawing is inset by 5 scaled pixels; with a 45 row height and a 35 barcode, 5 + 35
        // leaves 5 below the barcode.
        left = row.bounds.left + ScreenHelper.scale(5);
        top = row.bounds.top + offset + ScreenHelper.scale(5);
        barcodeHeight = ScreenHelper.scale(35);
        barcodeBarWidth  = ScreenHelper.scale(3);
        textSize = ScreenHelper.scale(21);

        if (columns!=null) {
            if (row.dataContext instanceof ScaleBarcodeData) {
                data = (ScaleBarcodeData) row.dataContext;

                // Pressed wins over selected, which wins over the plain white background.
                backColor = row.isSelected? 0xFFDFEAC9 : 0xFFFFFFFF;
                if (row.isPressed)
                    backColor = 0xFFC2D89A;

                drawBackground(canvas, row, offset, backColor);

                drawBarcodeTemplate(canvas, data.template, left, top, barcodeHeight, barcodeBarWidth, textSize);
            }
        }
    }
}
