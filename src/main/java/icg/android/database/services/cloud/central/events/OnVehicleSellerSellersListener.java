package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.util.List;

/**
 * The delivery sessions of the shop's drivers, loaded by OrdersToDeliverService. Every method is
 * a no-op default.
 */
public interface OnVehicleSellerSellersListener extends OnServiceErrorListener {

    default void onVehicleSellerSellersLoaded(List<VehicleSeller> vehicleSellers) {
    }

    default void onVehicleSellerSellersCoordsLoaded(List<VehicleSeller> vehicleSellers) {
    }
}
