/*
 * Sends a driver's delivery session to the cloud (create, finish, position and history records)
 * and reads back the shop's sessions, all through one OrdersToDeliverRemote. Session writes report
 * to the first listener, while the two list reads and setDriverToOrderToDeliver report to the
 * second, failures included. Each call starts a new thread, so results arrive off the caller's
 * thread and in no fixed order.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnOrdersToDeliverServiceListener;
import icg.android.database.services.cloud.central.events.OnVehicleSellerSellersListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerCoordinate;
import icg.tpv.entities.vehicle.VehicleSellerHistorical;
import icg.webservice.central.client.facades.OrdersToDeliverRemote;

import java.util.List;
import java.util.Objects;

/**
 * The delivery sessions of the drivers in the cloud: the driver's own session (through the orders
 * to deliver listener) and the sessions of every driver of the shop (through the vehicle seller
 * listener). Each call runs on a thread of its own; failures reach onError.
 */
public class OrdersToDeliverService extends CentralService {

    private final OrdersToDeliverRemote remote;

    private OnOrdersToDeliverServiceListener listener = new OnOrdersToDeliverServiceListener() {
    };
    private OnVehicleSellerSellersListener vehicleSellerSellersListener = new OnVehicleSellerSellersListener() {
    };

    public OrdersToDeliverService(ICloudAccessParams params) {
        super(params);
        // The configuration id must be in params, or the constructor fails and no service is
        // built.
        remote = new OrdersToDeliverRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnOrdersToDeliverServiceListener(OnOrdersToDeliverServiceListener listener) {
        // Both setters swap a null for a do-nothing listener, so neither field is ever null when a
        // thread reads it, and the field is read at callback time, not at call time.
        this.listener = Objects.requireNonNullElse(listener, new OnOrdersToDeliverServiceListener() {
        });
    }

    public void setOnVehicleSellerSellersListener(OnVehicleSellerSellersListener listener) {
        this.vehicleSellerSellersListener = Objects.requireNonNullElse(listener, new OnVehicleSellerSellersListener() {
        });
    }

    public void createVehicleSeller(VehicleSeller vehicleSeller) {
        new Thread(() -> {
            try {
                remote.createVehicleSeller(vehicleSeller);
                // onVehicleSellerCreated carries no data, so the caller learns only that the
                // remote call returned without throwing.
                listener.onVehicleSellerCreated();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void finishVehicleSeller(VehicleSeller vehicleSeller) {
        new Thread(() -> {
            try {
                remote.finishVehicleSeller(vehicleSeller);
                listener.onVehicleSellerFinished();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * A failure is reported through onVehicleSellerCoordsFailedToRegister only, since the driver
     * goes on registering positions.
     */
    public void registerVehicleSellerCoords(VehicleSellerCoordinate coordinate) {
        new Thread(() -> {
            try {
                remote.registerVehicleSellerCoords(coordinate);
                listener.onVehicleSellerCoordsRegistered();
            } catch (Exception ex) {
                // Unlike the other calls, the exception is not passed on, so this callback carries
                // only the fact that the call failed.
                listener.onVehicleSellerCoordsFailedToRegister();
            }
        }).start();
    }

    public void registerVehicleSellerHistorical(VehicleSellerHistorical historical) {
        new Thread(() -> {
            try {
                // No success callback follows, so the caller hears from this call only when it
                // fails.
                remote.registerVehicleSellerHistorical(historical);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void getVehicleSellers() {
        new Thread(() -> {
            try {
                List<VehicleSeller> vehicleSellers = remote.getVehicleSellers();
                // Both list reads return VehicleSeller lists, and this one goes to
                // onVehicleSellerSellersLoaded while the coordinates read goes to
                // onVehicleSellerSellersCoordsLoaded, so one listener can tell them apart.
                vehicleSellerSellersListener.onVehicleSellerSellersLoaded(vehicleSellers);
            } catch (Exception ex) {
                handleCommonException(ex, vehicleSellerSellersListener);
            }
        }).start();
    }

    public void getVehicleSellerCoords() {
        new Thread(() -> {
            try {
                List<VehicleSeller> vehicleSellers = remote.getVehicleSellerCoords();
                vehicleSellerSellersListener.onVehicleSellerSellersCoordsLoaded(vehicleSellers);
            } catch (Exception ex) {
                handleCommonException(ex, vehicleSellerSellersListener);
            }
        }).start();
    }

    public void setDriverToOrderToDeliver(String documentReference, String sellerName) {
        new Thread(() -> {
            try {
                remote.setDriverToOrderToDeliver(documentReference, sellerName);
            } catch (Exception ex) {
                // Failures here go to the vehicle seller listener, not the driver's listener, and
                // success has no callback.
                handleCommonException(ex, vehicleSellerSellersListener);
            }
        }).start();
    }
}
