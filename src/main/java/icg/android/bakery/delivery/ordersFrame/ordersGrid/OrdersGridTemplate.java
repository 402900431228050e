/*
 * Draws each orders-grid row from an OrderToServe: a background shaded by selection, a pressed
 * overlay, a check image, and customer, city and series-number text. getColumns builds the column
 * list once and caches it. draw reads that cached list and returns without drawing while it is
 * still null, so getColumns must run before any row can appear. The row width is only stored here
 * and handed back to the grid.
 */
package icg.android.bakery.delivery.ordersFrame.ordersGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.OrderToServe;

public class OrdersGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {

    private final Bitmap notCheckedBitmap;
    private final Bitmap checkedBitmap;

    private GridViewerColumnList columns;
    private int rowWidth;

    public OrdersGridTemplate(Context context){

        notCheckedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.smscentral_no_check);
        checkedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.smscentral_check);

        // Default values
        textSize = ScreenHelper.scale(17);
    }

    @Override
    public GridViewerColumnList getColumns() {

        // Built lazily on the first call; every later call returns the same list instance.
        if (columns == null){
            columns = new GridViewerColumnList();
            columns.addColumn(OrdersGridColumn.CHECK,ScreenHelper.scale(50),Layout.Alignment.ALIGN_NORMAL,false, true);
            columns.addColumn(OrdersGridColumn.NAME,ScreenHelper.scale(250), Layout.Alignment.ALIGN_NORMAL, false, true);
            columns.addColumn(OrdersGridColumn.CITY,ScreenHelper.scale(180), Layout.Alignment.ALIGN_NORMAL, false, true);
            columns.addColumn(OrdersGridColumn.SERIE_NUMBER, ScreenHelper.scale(180), Layout.Alignment.ALIGN_NORMAL, false, true);
        }

        return  columns;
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

        // dataContext is ignored, so every row has the same scaled height whatever order it holds.
        return ScreenHelper.scale(45);
    }

    @Override
    public void draw(Canvas canvas, GridViewerRow row, int index) {

        if (columns==null)
            return;

        Object item=row.dataContext;

        // Rows whose dataContext is not an OrderToServe are left blank.
        if (item instanceof OrderToServe) {
            OrderToServe orderToServe = (OrderToServe)item;

            //draw the row background
            int backColor =(orderToServe.isSelected)? 0xffdfeac9 : 0xffffffff;

            drawRowBackground(canvas, row, index, backColor);

            // Drawn over the selection background; the 0x10 alpha makes this a faint translucent
            // black, so it only darkens the row.
            if (row.isPressed)
                drawRowBackground(canvas, row, index, 0x10000000);

            drawCheck(canvas, row, columns.getColumn(OrdersGridColumn.CHECK), index, orderToServe.isSelected, notCheckedBitmap, checkedBitmap);

            // cellBounds is shared state from the base class, so it is reset from the NAME
            // column's bounds right before drawText uses it.
            cellBounds.set(columns.getBoundsOfColumn(row, index, OrdersGridColumn.NAME));
            drawText(canvas, orderToServe.customerName, cellBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(17), true);
            drawLabel(canvas, row, columns.getColumn(OrdersGridColumn.CITY), index, orderToServe.getCity());
            // Series and number are joined with a spaced dash, so series "A" with number 12 shows
            // as "A - 12".
            drawLabel(canvas, row, columns.getColumn(OrdersGridColumn.SERIE_NUMBER), index, orderToServe.serie + " - " + orderToServe.number);
        }
    }
}
