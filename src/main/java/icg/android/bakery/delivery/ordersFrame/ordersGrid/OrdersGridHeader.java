/*
 * Builds the header row of the orders grid: a check column showing unchecked and checked images,
 * then customer, city and number label columns. Each width goes through ScreenHelper.scale, and
 * each title comes from MsgCloud.
 */
package icg.android.bakery.delivery.ordersFrame.ordersGrid;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class OrdersGridHeader extends GridHeaderViewer {

    private final Bitmap notCheckedBitmap;
    private final Bitmap checkedBitmap;

    public OrdersGridHeader(Context context) {
        super(context);

        notCheckedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.smscentral_no_check);
        checkedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.smscentral_check);

        // Column ids come from OrdersGridColumn, matching the ids the template uses when it draws
        // rows. The two trailing scaled values are passed to the check column along with both
        // images.
        columns.addCheckColumn(OrdersGridColumn.CHECK, ScreenHelper.scale(40),notCheckedBitmap, checkedBitmap, ScreenHelper.scale(8), ScreenHelper.scale(25));
        columns.addLabelColumn(OrdersGridColumn.NAME, ScreenHelper.scale(250), MsgCloud.getMessage("Customer"), Alignment.LEFT);
        columns.addLabelColumn(OrdersGridColumn.CITY, ScreenHelper.scale(180), MsgCloud.getMessage("City"), Alignment.LEFT);
        columns.addLabelColumn(OrdersGridColumn.SERIE_NUMBER, ScreenHelper.scale(180), MsgCloud.getMessage("Number"), Alignment.LEFT);

        setStyleBig();
    }
}
