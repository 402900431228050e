package icg.android.database.models.vehicle;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.VehiclesService;
import icg.android.database.services.cloud.central.events.OnVehiclesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleList;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud the delivery vehicles of the shop and the delivery session of a seller.
 * The vehicles last loaded are kept to be looked up.
 */
public class VehicleLoader implements OnVehiclesServiceListener {

    private final VehiclesService vehiclesService;
    private volatile List<Vehicle> vehicles = new ArrayList<>();
    private OnVehicleLoaderListener listener;

    @Inject
    public VehicleLoader(IConfiguration configuration) {
        this.vehiclesService = new VehiclesService(configuration.getLocalConfiguration());
        this.vehiclesService.setOnVehiclesServiceListener(this);
    }

    public void setOnVehicleLoaderListener(OnVehicleLoaderListener listener) {
        this.listener = listener;
    }

    public void getVehicleSeller(int sellerId) {
        vehiclesService.getVehicleSeller(sellerId);
    }

    /**
     * The vehicles of the shop; onVehiclesLoaded follows.
     */
    public void getVehicles(int shopId) {
        vehiclesService.getVehicles(shopId);
    }

    /**
     * The vehicle among those loaded; null when it is not one of them.
     */
    public Vehicle getVehicle(int vehicleId) {
        for (Vehicle vehicle : vehicles) {
            if (vehicle.vehicleId == vehicleId)
                return vehicle;
        }
        return null;
    }

    /**
     * The free vehicle among those loaded that the seller drives by default; null when none.
     */
    public Vehicle getSellerDefaultVehicle(int sellerId) {
        for (Vehicle vehicle : vehicles) {
            if (vehicle.sellerId == sellerId && !vehicle.isOccupied)
                return vehicle;
        }
        return null;
    }

    @Override
    public void onVehicleSellerLoaded(VehicleSeller vehicleSeller) {
        if (listener != null)
            listener.onVehicleSellerLoadedFromCloud(vehicleSeller);
    }

    @Override
    public void onVehiclesLoaded(VehicleList vehicleList) {
        vehicles = vehicleList == null ? new ArrayList<>() : new ArrayList<>(vehicleList.list);
        if (listener != null)
            listener.onVehiclesLoaded(vehicleList == null ? new VehicleList() : vehicleList);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onError(message, stackTrace, type, method);
    }
}
