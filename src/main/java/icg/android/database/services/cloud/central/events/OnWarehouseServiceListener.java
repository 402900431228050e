package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.List;

/**
 * Results of WarehouseService. Every method is a no-op default.
 */
public interface OnWarehouseServiceListener extends OnServiceErrorListener {

    default void onWarehousesLoaded(List<Warehouse> warehouses, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onWarehousesListLoaded(List<Warehouse> warehouses) {
    }

    default void onContactWarehouse(Contact contact) {
    }

    /**
     * The locations of a warehouse; statusCode tells how the load went.
     */
    default void onLocationsLoaded(int statusCode, List<Location> locations) {
    }
}
