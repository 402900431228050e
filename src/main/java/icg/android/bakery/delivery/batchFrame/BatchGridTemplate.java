/*
 * Draws each row of the batch grid from its BatchInputRecord: a row of level 0 gets a grey band
 * with bold units and product name, and any other level gets the order-line cells. The column list
 * is built once, on the first getColumns() call, and draw() reuses it, drawing nothing until it
 * exists. Every row has the same scaled height.
 */
package icg.android.bakery.delivery.batchFrame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.production.BatchInputRecord;

import java.text.SimpleDateFormat;

/**
 * Draws the batch list: each product (level 0) in bold on grey with its units, followed by the
 * order lines (level 1) with customer, order, units, batch and expiration. A line of a product
 * with batches but none given shows the batch cell in orange.
 */
public class BatchGridTemplate extends GridViewerTemplateBase {

    /**
     * One formatter per template, used only to print the expiration day as day/month/year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private GridViewerColumnList columns;

    @Override
    public GridViewerColumnList getColumns() {
        if (columns == null) {
            columns = new GridViewerColumnList();
            columns.addColumn(BatchGridColumn.UNITS, ScreenHelper.scale(100), Layout.Alignment.ALIGN_OPPOSITE, false, true);
            columns.addColumn(BatchGridColumn.NAME, ScreenHelper.scale(300), Layout.Alignment.ALIGN_NORMAL, true, true);
            columns.addColumn(BatchGridColumn.ORDER, ScreenHelper.scale(160), Layout.Alignment.ALIGN_NORMAL, false, true);
            columns.addColumn(BatchGridColumn.BATCH, ScreenHelper.scale(180), Layout.Alignment.ALIGN_NORMAL, false, false);
            columns.addColumn(BatchGridColumn.EXPIRATION, ScreenHelper.scale(130), Layout.Alignment.ALIGN_NORMAL, false, true);
        }
        return columns;
    }

    @Override
    public int getRowHeight(Object dataContext) {
        return ScreenHelper.scale(45);
    }

    @Override
    public void draw(Canvas canvas, GridViewerRow row, int offset) {
        // A row whose data is not a BatchInputRecord is skipped, and so is any row drawn before
        // the columns exist.
        if (columns == null || !(row.dataContext instanceof BatchInputRecord))
            return;
        BatchInputRecord record = (BatchInputRecord) row.dataContext;

        // Level 0 is a product header. It shows only units and name, then returns before the white
        // background and the pressed shading, so a product row never shows a press.
        if (record.level == 0) {
            drawRowBackground(canvas, row, offset, 0xFFE6E6E6);
            drawLabel(canvas, row, columns.getColumn(BatchGridColumn.UNITS), offset, getUnitsAsStringWithZero(record.units), true);
            drawLabel(canvas, row, columns.getColumn(BatchGridColumn.NAME), offset, record.productName == null ? "" : record.productName, true);
            return;
        }

        drawRowBackground(canvas, row, offset, Color.WHITE);
        // The translucent dark layer over the white marks the line being touched.
        if (row.isPressed)
            drawRowBackground(canvas, row, offset, 0x10000000);
        drawLabel(canvas, row, columns.getColumn(BatchGridColumn.UNITS), offset, getUnitsAsStringWithZero(record.units));
        drawLabel(canvas, row, columns.getColumn(BatchGridColumn.NAME), offset, record.customerName == null ? "" : record.customerName);
        drawLabel(canvas, row, columns.getColumn(BatchGridColumn.ORDER), offset, record.orderSerieAndNumber == null ? "" : record.orderSerieAndNumber);
        // For products that do not use batches, the batch and expiration cells stay empty.
        if (record.useBatches) {
            // A batchId of 0 or less counts as no batch chosen. The cell then shows the message
            // for Batch followed by "...", drawn bold like a chosen batch name.
            boolean hasBatch = record.batchId > 0;
            if (!hasBatch)
                drawCellBackground(canvas, columns.getColumn(BatchGridColumn.BATCH), row, offset, 0xFFFFE3C0);
            drawLabel(canvas, row, columns.getColumn(BatchGridColumn.BATCH), offset, hasBatch ? record.batchName : MsgCloud.getMessage("Batch") + "...", true);
            drawLabel(canvas, row, columns.getColumn(BatchGridColumn.EXPIRATION), offset, record.expirationDate == null ? "" : dateFormat.format(record.expirationDate));
        }
    }
}
