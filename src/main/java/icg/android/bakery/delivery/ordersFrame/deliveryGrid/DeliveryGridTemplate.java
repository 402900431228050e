/*
 * Draws each delivery-grid row: units with measure, stock with measure, and the product name, all
 * in red when the requested units reach the stock. The grid calls getColumns to build the column
 * list, setRowWidth to store the width, getRowHeight for a fixed height, and draw for each row.
 * Because draw reads the columns field directly rather than calling getColumns, it draws nothing
 * until getColumns has run once.
 */
package icg.android.bakery.delivery.ordersFrame.deliveryGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.document.OrderToServeLine;

public class DeliveryGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {

    private GridViewerColumnList columns;
    private final Rect rowBounds = new Rect();
    private int rowWidth;

    public DeliveryGridTemplate(Context context) {
        textSize = ScreenHelper.scale(18);
    }

    @Override
    public GridViewerColumnList getColumns() {
        // The list is built on the first call and reused afterwards, and it is the same list draw
        // reads.
        if(columns==null){
            columns = new GridViewerColumnList();
            columns.addColumn(DeliveryGridColumn.UNITS, ScreenHelper.scale(120), Layout.Alignment.ALIGN_CENTER, false, true);
            columns.addColumn(DeliveryGridColumn.STOCK, ScreenHelper.scale(120), Layout.Alignment.ALIGN_CENTER, false, true);
            columns.addColumn(DeliveryGridColumn.PRODUCT_NAME, ScreenHelper.scale(500), Layout.Alignment.ALIGN_NORMAL, false, true);
        }
        return columns;
    }

    @Override
    public void setRowWidth(int rowWidth) {
        this.rowWidth = rowWidth;
    }

    @Override
    public int getRowWidth() {
        return rowWidth;
    }

    @Override
    public int getRowHeight(Object dataContext) {
        // Every row gets the same scaled height; the data context is not consulted.
        return ScreenHelper.scale(45);
    }



    @Override
    public void draw(Canvas canvas, GridViewerRow row, int rowIndex) {

        int textColor;

        if (columns == null)
            return;

        Object dataContext = row.dataContext;

        // Rows whose data is not an OrderToServeLine, including null data, are left blank.
        if (!(dataContext instanceof OrderToServeLine))
            return;

        OrderToServeLine deliveryLine = (OrderToServeLine) dataContext;

        // The pressed background is drawn before any text so the cell text lands on top of it.
        if (row.isPressed)
            drawRowBackground(canvas, row, rowIndex, 0x15000000);

        // Red text when the requested units reach or exceed the stock
        if (deliveryLine.units >= deliveryLine.stock)
            textColor = 0xFFBE0E18;
        else
            textColor = Color.BLACK;

        // Units and stock share one colour: units 5 with stock 5 gives red, and units 3 with stock
        // 5 gives black. Both cells show the line's measure after the number.
        drawLabel(canvas, row, columns.getColumn(DeliveryGridColumn.UNITS), rowIndex, getUnitsAsStringWithZero(deliveryLine.units) + " " + deliveryLine.measure, textSize, textColor, true);

        // cellBounds is overwritten for each cell, so each set must come right before the drawText
        // that uses it.
        cellBounds.set(columns.getBoundsOfColumn(row, rowIndex, DeliveryGridColumn.STOCK));

        drawText(canvas, getUnitsAsStringWithZero(deliveryLine.stock) + " " + deliveryLine.measure, cellBounds, Layout.Alignment.ALIGN_CENTER, textColor, ScreenHelper.scale(17), true);

        cellBounds.set(columns.getBoundsOfColumn(row, rowIndex, DeliveryGridColumn.PRODUCT_NAME));
        // Indents the product name by a scaled 10 so the text does not start at the cell's left
        // edge.
        cellBounds.left += ScreenHelper.scale(10);
        drawText(canvas, deliveryLine.productName, cellBounds, Layout.Alignment.ALIGN_NORMAL, textColor, ScreenHelper.scale(17), true);


    }

}
