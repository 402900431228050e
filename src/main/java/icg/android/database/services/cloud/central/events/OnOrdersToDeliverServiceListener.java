package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Results of OrdersToDeliverService for the driver's own delivery session. Every method is a
 * no-op default.
 */
public interface OnOrdersToDeliverServiceListener extends OnServiceErrorListener {

    default void onVehicleSellerCreated() {
    }

    default void onVehicleSellerFinished() {
    }

    default void onVehicleSellerCoordsRegistered() {
    }

    default void onVehicleSellerCoordsFailedToRegister() {
    }
}
