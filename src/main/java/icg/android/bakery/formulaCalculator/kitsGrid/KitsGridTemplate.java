/*
 * Describes how a row of the kit components grid is laid out and painted: a right-aligned units
 * column, then a name column, on a white background at a fixed scaled height. The grid asks for
 * getColumns before it draws, and draw relies on that, because it looks both cells up in the
 * column list built there.
 */
package icg.android.bakery.formulaCalculator.kitsGrid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.product.Product;

/**
 * Draws a component of the kit: its units and its name.
 */
public class KitsGridTemplate extends GridViewerTemplateBase {

    private GridViewerColumnList columns;

    @Override
    public GridViewerColumnList getColumns() {
        // The columns are built on the first request and then reused, so draw always finds the
        // same column objects.
        if (columns == null) {
            columns = new GridViewerColumnList();
            columns.addColumn(KitsGridColumn.UNITS, ScreenHelper.scale(150), Layout.Alignment.ALIGN_OPPOSITE, false, true);
            columns.addColumn(KitsGridColumn.NAME, ScreenHelper.scale(400), Layout.Alignment.ALIGN_NORMAL, true, true);
        }
        return columns;
    }

    @Override
    public int getRowHeight(Object dataContext) {
        return ScreenHelper.scale(45);
    }

    @Override
    public void draw(Canvas canvas, GridViewerRow row, int offset) {
        // Nothing is painted until getColumns has run, or when the row holds anything other than a
        // Product.
        if (columns == null || !(row.dataContext instanceof Product))
            return;
        Product product = (Product) row.dataContext;
        drawRowBackground(canvas, row, offset, Color.WHITE);
        drawLabel(canvas, row, columns.getColumn(KitsGridColumn.UNITS), offset, getUnitsAsStringWithZero(product.getSelectedUnits()), true);
        drawLabel(canvas, row, columns.getColumn(KitsGridColumn.NAME), offset, product.getName());
    }
}
