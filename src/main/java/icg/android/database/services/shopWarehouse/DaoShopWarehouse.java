package icg.android.database.services.shopWarehouse;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Reads the warehouses of the shops (ShopWarehouse).
 */
public class DaoShopWarehouse extends DaoBase {

    @Inject
    public DaoShopWarehouse() {
    }

    /**
     * The name of the warehouse; "" when it is not known.
     */
    public String getShopWarehouseName(int warehouseId) throws ConnectionException {
        return getConnection().getString("SELECT Name FROM ShopWarehouse WHERE WarehouseId = ? LIMIT 1", "").withParameters(warehouseId).go();
    }

    /**
     * The name of every warehouse, by id.
     */
    public HashMap<Integer, String> getWarehousesMap() throws ConnectionException {
        HashMap<Integer, String> warehouses = new HashMap<>();
        getConnection().query("SELECT WarehouseId, Name FROM ShopWarehouse", rs -> {
            warehouses.put(rs.getInt("WarehouseId"), rs.getString("Name"));
            return null;
        }).go();
        return warehouses;
    }
}
