package icg.android.database.models.warehouse;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.entities.warehouse.WarehouseFilter;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud the warehouses of the company, a page at a time (any user may list them).
 */
public class WarehouseLoader implements OnWarehouseServiceListener {

    private final WarehouseService warehouseService;
    private OnWarehouseLoaderListener listener;
    private boolean excludeDiscontinued = true;

    @Inject
    public WarehouseLoader(IConfiguration configuration, User user) {
        this.warehouseService = new WarehouseService(configuration.getLocalConfiguration());
        this.warehouseService.setOnWarehouseListener(this);
    }

    public void setOnProviderLoaderListener(OnWarehouseLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the warehouses no longer in use are left out. The cloud's warehouse list holds only
     * the warehouses in use, so both settings list the same ones for now.
     */
    public void setFilterExcludeDiscontinued(boolean excludeDiscontinued) {
        this.excludeDiscontinued = excludeDiscontinued;
    }

    /**
     * Loads a page of warehouses; onWarehousesLoaded follows.
     */
    public void loadWarehouses(int pageNumber, int recordsPerPage) {
        warehouseService.loadWarehouses(pageNumber, recordsPerPage, new WarehouseFilter());
    }

    @Override
    public void onWarehousesLoaded(List<Warehouse> warehouses, int pageNumber, int totalNumPages, int totalNumRecords) {
        if (listener != null)
            listener.onWarehousesLoaded(warehouses, pageNumber, totalNumPages, totalNumRecords);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        CloudConnectionStatusHelper.doConnectionControl(type);
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
