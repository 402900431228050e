package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Pending deliveries of a customer, counted by CustomersService. No-op default.
 */
public interface OnCustomerDeliveryListener extends OnServiceErrorListener {

    default void onDeliveryCount(int deliveryCount) {
    }
}
