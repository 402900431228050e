/*
 * Checked exception carrying only a message, for delivery data source failures.
 */
package icg.android.bakery.delivery.ordersFrame.model;

public class DeliveryDatasourceException extends Exception {
    public DeliveryDatasourceException(String message) {
        super(message);
    }
}
