package icg.android.database.models.warehouse;

import icg.tpv.entities.warehouse.Warehouse;

import java.util.List;

/**
 * Results of the WarehouseLoader, given on a worker thread.
 */
public interface OnWarehouseLoaderListener {

    void onWarehousesLoaded(List<Warehouse> warehouses, int pageNumber, int totalNumPages, int totalNumRecords);

    void onException(Exception exception);
}
