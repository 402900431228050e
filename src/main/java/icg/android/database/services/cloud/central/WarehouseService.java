/*
 * Serves warehouse and location lookups from a WarehouseRemote built once in the constructor, in
 * two styles. The asynchronous methods start a thread and report through
 * OnWarehouseServiceListener or handleCommonException. The Sync methods block the caller and turn
 * failures into a return value. Failure values differ by method: an empty list, null, or a
 * WebServiceResponse carrying false and the exception message.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.warehouse.LocationList;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.entities.warehouse.WarehouseFilter;
import icg.tpv.entities.warehouse.WarehouseList;
import icg.webservice.central.client.facades.WarehouseRemote;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class WarehouseService extends CentralService {

    private OnWarehouseServiceListener listener = new OnWarehouseServiceListener() {};
    private final WarehouseRemote warehousesRemote;

    public WarehouseService(ICloudAccessParams params){
        super(params);
        warehousesRemote = new WarehouseRemote(super.uri, params.getLocalConfigurationId().toString());
    }

    /**
     * A null argument installs an empty listener, so later callbacks are dropped instead of
     * failing.
     */
    public void setOnWarehouseListener(OnWarehouseServiceListener listener){
        this.listener = Objects.requireNonNullElse(listener, new OnWarehouseServiceListener() {});
    }

    /**
     * Loads all warehouses without paging. loadShopWarehouses reports through the same
     * onWarehousesListLoaded callback, so the listener cannot tell which call produced a list.
     */
    public void loadWarehouses(){
        new Thread(() -> {
            try {
                List<Warehouse> warehouses = warehousesRemote.loadWarehouses();
                listener.onWarehousesListLoaded(warehouses);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * Blocks the caller. On success the locations are wrapped in a LocationList inside a true
     * response; a remote exception gives a false response holding its message instead of
     * propagating.
     */
    public WebServiceResponse loadLocationsSync(int warehouseId){
        WebServiceResponse response;
        try {
            response = new WebServiceResponse(true, new LocationList(warehousesRemote.loadLocations(warehouseId)));
        } catch (Exception e) {
            response = new WebServiceResponse(false, e.getMessage());
        }
        return response;
    }

    public void loadShopWarehouses(final int shopId, final int warehouseTypeId){
        new Thread(() -> {
            try {
                List<Warehouse> warehouses = warehousesRemote.loadShopWarehouses(shopId, warehouseTypeId).getList();
                listener.onWarehousesListLoaded(warehouses);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadWarehouses(final int pageNumber, final int recordsPerPage, final WarehouseFilter filter) {
        new Thread(() -> {
            try {
                WarehouseList warehouses = warehousesRemote.loadWarehouses(pageNumber, recordsPerPage, filter);
                listener.onWarehousesLoaded(
                        warehouses.getList(),
                        warehouses.pageNumber,
                        warehouses.totalNumPages,
                        warehouses.totalNumRecords);

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    //--- Synchronous methods ---

    public List<Warehouse> loadWarehousesSync(final int pageNumber, final int recordsPerPage, final WarehouseFilter filter) {
        // A failed request returns an empty list, indistinguishable from a page with no
        // warehouses.
        try {
            return warehousesRemote.loadWarehouses(pageNumber, recordsPerPage, filter).getList();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<Warehouse> loadAllWarehousesSync() {
        try {
            return warehousesRemote.loadWarehouses();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Unlike the other list methods, a failure or a null list from the remote gives null here
     * rather than an empty list, so callers must check for null.
     */
    public List<Warehouse> loadPosWarehousesSync() {
        try {
            WarehouseList vendingPointsList = warehousesRemote.loadPosWarehouses();
            return (vendingPointsList != null) ? vendingPointsList.getList() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans the full warehouse list for a matching id, so each lookup downloads every warehouse. A
     * failed download yields an empty list and therefore null, the same result as an id with no
     * match.
     */
    public Warehouse loadWarehouseSync(final int warehouseId) {
        try {
            List<Warehouse> warehouses = this.loadAllWarehousesSync();

            for (Warehouse warehouse : warehouses)
                if (warehouse.warehouseId == warehouseId)
                    return warehouse;
        } catch (Exception e){}
        return null;
    }

    public void loadContactWarehouse(int contactId){
        new Thread(() -> {
            try {
                // The Contact returned for contactId is what onContactWarehouse receives.
                Contact supplierWarehouse = warehousesRemote.loadContactWarehouse(contactId);
                listener.onContactWarehouse(supplierWarehouse);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
