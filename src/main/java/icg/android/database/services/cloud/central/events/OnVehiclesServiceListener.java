/*
 * Callbacks that report the outcome of vehicle calls: vehicle lists in paged or whole form, a
 * single vehicle, saves and deletes, and the VehicleSeller records that link vehicles and sellers.
 * Failures come through the inherited onError.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleList;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerList;

import java.util.List;

/**
 * Results of VehiclesService. Every method is a no-op default.
 */
public interface OnVehiclesServiceListener extends OnServiceErrorListener {

    /**
     * Paged form, with pageNumber out of totalNumPages and totalNumRecords in all; the overload
     * below carries the list as one VehicleList entity instead.
     */
    default void onVehiclesLoaded(List<Vehicle> vehicles, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onVehiclesLoaded(VehicleList vehicles) {
    }

    default void onVehicleLoaded(Vehicle vehicle) {
    }

    /**
     * Receives the saved vehicle itself rather than only its id.
     */
    default void onVehicleSaved(Vehicle vehicle) {
    }

    default void onVehicleDeleted() {
    }

    default void onVehicleSellerLoaded(VehicleSeller vehicleSeller) {
    }

    default void onVehiclesAssignmentsLoaded(VehicleSellerList assignments) {
    }
}
