package icg.android.drivers;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.OrdersToDeliverService;
import icg.android.database.services.cloud.central.VehiclesService;
import icg.android.database.services.cloud.central.events.OnOrdersToDeliverServiceListener;
import icg.android.database.services.cloud.central.events.OnVehiclesServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerList;

import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The vehicles of the shop and the driver each one is assigned to, as the cloud keeps them (one
 * VehicleSeller per vehicle; a vehicle without driver has seller 0).
 * <p>
 * Assigning a driver closes the vehicle's current session, if it has one, and opens a new one
 * for the chosen seller; removing the driver only closes the session. After every change the
 * assignments are loaded again, so the screen always shows what the cloud has.
 */
public class VehiclesController implements OnVehiclesServiceListener, OnOrdersToDeliverServiceListener {

    public interface OnVehiclesControllerListener extends OnServiceErrorListener {
        /** The assignments of every vehicle. */
        void onVehiclesLoaded(VehicleSellerList vehicleSellers);

        /** An assignment changed and is being saved; the shown list must be redrawn. */
        void onVehiclesChanges();
    }

    private final VehiclesService vehiclesService;
    private final OrdersToDeliverService ordersToDeliverService;
    private OnVehiclesControllerListener listener;
    private VehicleSellerList vehicleSellers = new VehicleSellerList();

    /** The session to open once the current one of the same vehicle is closed, or null. */
    private VehicleSeller pendingSession;

    @Inject
    public VehiclesController(IConfiguration configuration) {
        vehiclesService = new VehiclesService(configuration.getLocalConfiguration());
        vehiclesService.setOnVehiclesServiceListener(this);
        ordersToDeliverService = new OrdersToDeliverService(configuration.getLocalConfiguration());
        ordersToDeliverService.setOnOrdersToDeliverServiceListener(this);
    }

    public void setOnVehiclesControllerListener(OnVehiclesControllerListener listener) {
        this.listener = listener;
    }

    public VehicleSellerList getVehicleSellers() {
        return vehicleSellers;
    }

    public void loadVehicles() {
        vehiclesService.getVehiclesAssignments();
    }

    /** Gives the vehicle of vehicleSeller to the seller. */
    public void assignSellerToVehicle(VehicleSeller vehicleSeller, Seller seller) {
        if (vehicleSeller == null || seller == null || seller.sellerId <= 0)
            return;

        VehicleSeller session = new VehicleSeller();
        session.setVehicleSellerGuid(UUID.randomUUID());
        session.setSellerId(seller.sellerId);
        session.setVehicleId(vehicleSeller.getVehicleId());
        session.setVehicle(vehicleSeller.getVehicle());
        session.setStartDate(new Date());

        if (vehicleSeller.getSellerId() > 0 && vehicleSeller.getVehicleSellerGuid() != null) {
            pendingSession = session;
            finishSession(vehicleSeller);
        } else {
            pendingSession = null;
            ordersToDeliverService.createVehicleSeller(session);
            vehicleSeller.setVehicleSellerGuid(session.getVehicleSellerGuid());
        }
        vehicleSeller.setSellerId(seller.sellerId);
        notifyChanges();
    }

    /** Leaves the vehicle without driver. */
    public void removeSellerFromVehicle(VehicleSeller vehicleSeller) {
        if (vehicleSeller == null || vehicleSeller.getSellerId() <= 0)
            return;
        pendingSession = null;
        finishSession(vehicleSeller);
        vehicleSeller.setSellerId(0);
        notifyChanges();
    }

    private void finishSession(VehicleSeller vehicleSeller) {
        vehicleSeller.setEndDate(new Date());
        ordersToDeliverService.finishVehicleSeller(vehicleSeller);
    }

    private void notifyChanges() {
        if (listener != null)
            listener.onVehiclesChanges();
    }

    @Override
    public void onVehiclesAssignmentsLoaded(VehicleSellerList assignments) {
        vehicleSellers = assignments == null ? new VehicleSellerList() : assignments;
        if (listener != null)
            listener.onVehiclesLoaded(vehicleSellers);
    }

    @Override
    public void onVehicleSellerFinished() {
        VehicleSeller session = pendingSession;
        pendingSession = null;
        if (session != null)
            ordersToDeliverService.createVehicleSeller(session);
        else
            loadVehicles();
    }

    @Override
    public void onVehicleSellerCreated() {
        loadVehicles();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        pendingSession = null;
        if (listener != null)
            listener.onError(message, stackTrace, type, method == null ? "" : method);
    }
}
