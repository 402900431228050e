/*
 * Single-selection grid of orders to serve; its constructor installs an OrdersGridTemplate, which
 * lays out the columns and draws each row.
 */
package icg.android.bakery.delivery.ordersFrame.ordersGrid;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

public class OrdersGrid extends GridViewer {
    private OrdersGridTemplate template;

    public OrdersGrid(Context context) {
        super(context);

        setSelectionType(GridViewerSelectionType.SINGLE);

        template = new OrdersGridTemplate(context);
        setTemplate(template);
    }
}
