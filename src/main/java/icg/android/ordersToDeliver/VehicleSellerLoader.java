/*
 * Loads the drivers through an OrdersToDeliverService and keeps the last list received. The
 * constructor registers this object as the service's listener, and loadDrivers starts a request.
 * The answer arrives either in onVehicleSellerSellersLoaded, which replaces the list and passes it
 * on, or in onError, which passes on only the message. getDriver and getDrivers read whatever list
 * was last stored, which is empty before any answer, and assignDriver sends an order's driver
 * through the same service.
 */
package icg.android.ordersToDeliver;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.OrdersToDeliverService;
import icg.android.database.services.cloud.central.events.OnVehicleSellerSellersListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.util.ArrayList;
import java.util.List;

/**
 * The drivers on a route (sellers with a vehicle), loaded from the cloud, and the assignment of
 * an order to one of them.
 */
public class VehicleSellerLoader implements OnVehicleSellerSellersListener {

    public interface OnVehicleSellerLoaderListener {
        void onDriversLoaded(List<VehicleSeller> drivers);

        void onDriversNotLoaded(String message);
    }

    private final OrdersToDeliverService service;
    private OnVehicleSellerLoaderListener listener;
    /**
     * Only ever replaced whole and never changed in place, so a reader sees either the old list or
     * the new one.
     */
    private volatile List<VehicleSeller> drivers = new ArrayList<>();

    public VehicleSellerLoader(IConfiguration configuration) {
        service = new OrdersToDeliverService(configuration.getLocalConfiguration());
        service.setOnVehicleSellerSellersListener(this);
    }

    public void setListener(OnVehicleSellerLoaderListener listener) {
        this.listener = listener;
    }

    public void loadDrivers() {
        service.getVehicleSellers();
    }

    public List<VehicleSeller> getDrivers() {
        return drivers;
    }

    /** The driver with that seller id among those loaded, or null. */
    public VehicleSeller getDriver(int sellerId) {
        // When seller ids repeat, the first match in the list wins.
        for (VehicleSeller driver : drivers)
            if (driver.getSellerId() == sellerId)
                return driver;
        return null;
    }

    /** Tells the portal which driver carries the order (by its booking reference). */
    public void assignDriver(OrderToDeliver order, VehicleSeller driver) {
        // A null or empty referenceDoc falls back to documentId.
        String reference = order.referenceDoc != null && !order.referenceDoc.isEmpty() ? order.referenceDoc : order.documentId;
        service.setDriverToOrderToDeliver(reference, driver == null ? null : driver.getSellerName());
    }

    @Override
    public void onVehicleSellerSellersLoaded(List<VehicleSeller> vehicleSellers) {
        // Copied, so later changes to the service's list do not reach drivers, and a null answer
        // becomes an empty list.
        drivers = vehicleSellers == null ? new ArrayList<>() : new ArrayList<>(vehicleSellers);
        if (listener != null)
            listener.onDriversLoaded(drivers);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onDriversNotLoaded(message);
    }
}
