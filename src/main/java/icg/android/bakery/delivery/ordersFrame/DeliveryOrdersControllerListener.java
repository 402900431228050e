/*
 * Outward actions of the delivery controller: error and progress reporting, hiding the keyboard,
 * closing, printing either list, and opening the production batch screen.
 */
package icg.android.bakery.delivery.ordersFrame;

import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;

import java.util.List;

public interface DeliveryOrdersControllerListener {
    void onException(Exception ex);
    void onProgress(boolean value);
    void onHideKeyboard();

    void closeActivity();

    void printOrderList(List<OrderToServe> data);
    void printDeliveryList(List<OrderToServeLine> data);
    void gotoBatchFrame(List<OrderToServe> selectedOrders, List<OrderToServeLine> productList);
}
