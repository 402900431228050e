package icg.android.ordersToDeliver.ordersGrid;

import icg.tpv.entities.document.OrderToDeliver;

/** A cell of an order row was touched; columnId is the cell's id (1000 delivery time ... 1010 order number). */
public interface OnOrdersGridListener {

    void onOrdersGridCellSelected(OrderToDeliver order, int columnId);
}
