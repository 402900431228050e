package icg.android.database.services.cloud.central;

import icg.android.database.services.vehicle.DaoVehicle;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.util.UUID;

import javax.inject.Inject;

/**
 * The delivery session of the seller on this terminal (VehicleSeller), kept in the local database
 * so a driver can go on after the app restarts. Database failures are not thrown: a load gives
 * null and a write leaves the stored session as it was (the connection logs the error).
 */
public class OrdersToDeliverLocalService {

    private final DaoVehicle daoVehicle;

    @Inject
    public OrdersToDeliverLocalService(DaoVehicle daoVehicle) {
        this.daoVehicle = daoVehicle;
    }

    /**
     * The open session of the seller; null when there is none.
     */
    public VehicleSeller getVehicleSeller(int sellerId) {
        try {
            return daoVehicle.loadOpenVehicleSeller(sellerId);
        } catch (ConnectionException e) {
            return null;
        }
    }

    public void saveVehicleSeller(VehicleSeller vehicleSeller) {
        if (vehicleSeller == null)
            return;
        try {
            daoVehicle.saveVehicleSeller(vehicleSeller);
        } catch (ConnectionException ignored) {
            // Logged by the connection; the session stays as stored before.
        }
    }

    public void deleteVehicleSeller(UUID vehicleSellerGuid) {
        if (vehicleSellerGuid == null)
            return;
        try {
            daoVehicle.deleteVehicleSeller(vehicleSellerGuid);
        } catch (ConnectionException ignored) {
            // Logged by the connection; the session stays as stored before.
        }
    }
}
