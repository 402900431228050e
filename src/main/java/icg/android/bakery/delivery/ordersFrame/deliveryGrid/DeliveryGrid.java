/*
 * Grid of delivery lines that lets one row be selected at a time and draws every row through a
 * DeliveryGridTemplate built with the same context.
 */
package icg.android.bakery.delivery.ordersFrame.deliveryGrid;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

public class DeliveryGrid extends GridViewer {

    private DeliveryGridTemplate template;

    public DeliveryGrid(Context context) {
        super(context);
        setSelectionType(GridViewerSelectionType.SINGLE);
        template = new DeliveryGridTemplate(context);
        setTemplate(template);
    }
}
