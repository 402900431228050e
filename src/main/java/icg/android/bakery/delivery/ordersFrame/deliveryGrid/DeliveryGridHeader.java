/*
 * Header row for the delivery grid, labelling the quantity, stock and product columns with
 * localized titles in the big style.
 */
package icg.android.bakery.delivery.ordersFrame.deliveryGrid;

import android.content.Context;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class DeliveryGridHeader extends GridHeaderViewer {

    public DeliveryGridHeader(Context context) {
        super(context);
        // Columns appear left to right in call order; the ids match those the row template uses,
        // and each width is passed through ScreenHelper.scale.
        columns.addLabelColumn(DeliveryGridColumn.UNITS, ScreenHelper.scale(120), MsgCloud.getMessage("Quantity"), Alignment.CENTER);
        columns.addLabelColumn(DeliveryGridColumn.STOCK, ScreenHelper.scale(120), MsgCloud.getMessage("Stock"), Alignment.CENTER);
        columns.addLabelColumn(DeliveryGridColumn.PRODUCT_NAME, ScreenHelper.scale(620), MsgCloud.getMessage("Product"), Alignment.LEFT);
        setStyleBig();
    }
}
