/*
 * Loads the locations of one warehouse from the cloud through WarehouseRemote and filters them by
 * name; both setConnectionParams and setWarehouseId must run before a load finds anything.
 */
package icg.android.productPicker.model;

import icg.tpv.entities.warehouse.Location;
import icg.webservice.central.client.facades.WarehouseRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations (aisles, shelves ...) of the warehouse the picker works on, read from the cloud.
 * Without a warehouse there are no locations.
 */
public class LocationDatasource extends CloudDatasource {

    /**
     * Stays 0 until set; zero or a negative id counts as no warehouse.
     */
    private int warehouseId;

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public List<Location> loadLocations() {
        if (!isConnected() || warehouseId <= 0)
            return new ArrayList<>();
        try {
            // A null answer becomes an empty list; any failure is printed and also gives an empty
            // list.
            return orEmpty(new WarehouseRemote(uri, tpvId).loadLocations(warehouseId));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Each search loads all locations again before filtering.
     */
    public List<Location> loadLocationsByName(String name) {
        List<Location> found = new ArrayList<>();
        for (Location location : loadLocations())
            if (matches(location.getName(), name))
                found.add(location);
        return found;
    }

    public int getLocationsFoundCount(List<Location> locationsFound) {
        return count(locationsFound);
    }

    public Location getFirstLocationFound(List<Location> locationsFound) {
        return first(locationsFound);
    }
}
