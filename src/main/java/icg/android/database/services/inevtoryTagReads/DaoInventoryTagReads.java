package icg.android.database.services.inevtoryTagReads;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.inventory.InventoryLine;

import java.util.List;

import javax.inject.Inject;

/**
 * The RFID tags read by a stock count in progress (InventoryTagReads), one row per tag with the
 * product size it belongs to, so the count can be resumed.
 */
public class DaoInventoryTagReads extends DaoBase {

    @Inject
    public DaoInventoryTagReads() {
    }

    /**
     * The warehouse the reads belong to; 0 when there are none.
     */
    public int getWarehouseId() throws ConnectionException {
        Number warehouseId = getConnection().getNumber("SELECT WarehouseId FROM InventoryTagReads LIMIT 1", 0).go();
        return warehouseId == null ? 0 : warehouseId.intValue();
    }

    public List<InventoryLine> loadTagsRead(int warehouseId) throws ConnectionException {
        return getConnection().query("SELECT Tag, ProductSizeId, ProductId, ProductName, StockUnits, SerialNumberId, WarehouseId FROM InventoryTagReads WHERE WarehouseId = ?", rs -> {
            InventoryLine line = new InventoryLine();
            line.tag = rs.getString("Tag");
            line.productSizeId = rs.getInt("ProductSizeId");
            line.productId = rs.getInt("ProductId");
            line.productName = rs.getString("ProductName");
            line.stockUnits = rs.getDouble("StockUnits");
            line.serialNumberId = rs.getInt("SerialNumberId");
            line.warehouseId = rs.getInt("WarehouseId");
            return line;
        }).withParameters(warehouseId).go();
    }

    /**
     * Stores a read; reading the same tag again replaces it.
     */
    public void saveTagRead(InventoryLine line) throws ConnectionException {
        getConnection().execute("DELETE FROM InventoryTagReads WHERE Tag = ?").withParameters(line.tag).go();
        getConnection().execute("INSERT INTO InventoryTagReads (Tag, ProductSizeId, ProductId, ProductName, StockUnits, SerialNumberId, WarehouseId) VALUES (?,?,?,?,?,?,?)")
                .withParameters(line.tag, line.productSizeId, line.productId, line.productName, line.stockUnits, line.serialNumberId, line.warehouseId).go();
    }

    public void deleteReadTags(int warehouseId) throws ConnectionException {
        getConnection().execute("DELETE FROM InventoryTagReads WHERE WarehouseId = ?").withParameters(warehouseId).go();
    }
}
