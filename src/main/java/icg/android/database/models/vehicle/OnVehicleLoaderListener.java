package icg.android.database.models.vehicle;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.vehicle.VehicleList;
import icg.tpv.entities.vehicle.VehicleSeller;

/**
 * Results of the VehicleLoader, given on a worker thread; failures arrive through onError.
 */
public interface OnVehicleLoaderListener extends OnServiceErrorListener {

    /**
     * The open delivery session of the seller the cloud keeps; null when there is none.
     */
    void onVehicleSellerLoadedFromCloud(VehicleSeller vehicleSeller);

    void onVehiclesLoaded(VehicleList vehicleList);
}
