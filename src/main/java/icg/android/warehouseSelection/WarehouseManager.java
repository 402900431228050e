package icg.android.warehouseSelection;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the warehouses of the cloud, to tell their names. initialize blocks while it loads them,
 * so it runs on a worker thread.
 */
public class WarehouseManager {

	private List<Warehouse> warehouses = new ArrayList<>();

	/** Loads the warehouses of the cloud; a failed load leaves none. */
	public void initialize(IConfiguration configuration, User user) {
		WarehouseService warehouseService = new WarehouseService(configuration.getLocalConfiguration());
		warehouses = warehouseService.loadAllWarehousesSync();
	}

	/** The name of the warehouse with that id, empty when it is not known. */
	public String getWarehouseName(int warehouseId) {
		for (Warehouse warehouse : warehouses)
			if (warehouse.warehouseId == warehouseId)
				return warehouse.getName();
		return "";
	}
}
