/*
 * Forwards vehicle requests to a VehiclesRemote built once in the constructor and reports results
 * through an OnVehiclesServiceListener. Each public method starts its own thread, so callbacks
 * arrive on that worker thread and separate calls finish in no fixed order. Failures go to
 * handleCommonException with the listener, except the seller lookup, which reports null instead.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnVehiclesServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleFilter;
import icg.tpv.entities.vehicle.VehicleList;
import icg.webservice.central.client.facades.VehiclesRemote;

import java.util.Objects;

public class VehiclesService extends CentralService {

    private OnVehiclesServiceListener listener = new OnVehiclesServiceListener() {};
    private final VehiclesRemote vehiclesRemote;

    public VehiclesService(ICloudAccessParams params) {
        super(params);
        vehiclesRemote = new VehiclesRemote(super.uri, params.getLocalConfigurationId().toString());
    }

    /**
     * Passes the page items, page number, total pages and total records to onVehiclesLoaded;
     * getVehicles below uses an onVehiclesLoaded overload that takes only the returned result.
     */
    public void loadVehicles(final int pageNumber, final int recordsPerPage, final VehicleFilter filter) {
        new Thread(() -> {
            try {
                VehicleList vehicles = vehiclesRemote.loadVehicles(pageNumber, recordsPerPage, filter);
                listener.onVehiclesLoaded(
                        vehicles.list,
                        vehicles.pageNumber,
                        vehicles.totalNumPages,
                        vehicles.totalNumRecords);

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadVehicle(final int vehicleId) {
        new Thread(() -> {
            try {
                // The remote result is passed straight to onVehicleLoaded, with no special
                // handling of a missing record.
                listener.onVehicleLoaded(vehiclesRemote.loadVehicle(vehicleId));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveVehicle(Vehicle vehicle) {
        new Thread(() -> {
            try {
                listener.onVehicleSaved(vehiclesRemote.setVehicle(vehicle));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteVehicle(final int vehicleId) {
        new Thread(() -> {
            try {
                vehiclesRemote.deleteVehicle(vehicleId);
                // Fires only after deleteVehicle returns without throwing.
                listener.onVehicleDeleted();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * A null argument installs an empty listener, so later callbacks are dropped instead of
     * failing.
     */
    public void setOnVehiclesServiceListener(OnVehiclesServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnVehiclesServiceListener() {});
    }

    /**
     * Loads vehicles by organization id, with no paging or filter.
     */
    public void getVehicles(int organizationId) {
        new Thread(() -> {
            try {
                listener.onVehiclesLoaded(vehiclesRemote.getVehicles(organizationId));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void getVehiclesAssignments() {
        new Thread(() -> {
            try {
                listener.onVehiclesAssignmentsLoaded(vehiclesRemote.getVehiclesAssignments());
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void getVehicleSeller(int sellerId) {
        new Thread(() -> {
            try {
                listener.onVehicleSellerLoaded(vehiclesRemote.getVehicleSeller(sellerId));
            } catch (Exception e) {
                // Any exception is reported as a null seller rather than through
                // handleCommonException, so the listener must accept null here.
                listener.onVehicleSellerLoaded(null);
            }
        }).start();
    }
}
