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
     * The name of the warehouse; "" when it is not known or cannot be read.
     */
    public String getShopWarehouseName(int warehouseId) {
        try {
            return getConnection().getString("SELECT Name FROM ShopWarehouse WHERE WarehouseId = ? LIMIT 1", "").withParameters(warehouseId).go();
        } catch (ConnectionException e) {
            return "";
        }
    }

    /**
     * The name of every warehouse, by id; empty when they cannot be read.
     */
    public HashMap<Integer, String> getWarehousesMap() {
        HashMap<Integer, String> warehouses = new HashMap<>();
        try {
            getConnection().query("SELECT WarehouseId, Name FROM ShopWarehouse", rs -> {
                warehouses.put(rs.getInt("WarehouseId"), rs.getString("Name"));
                return null;
            }).go();
        } catch (ConnectionException e) {
            warehouses.clear();
        }
        return warehouses;
    }
}
