package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.shop.Pos;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a Pos row, from the fixed column list of a single POS or from SELECT * over the POS of a
 * shop; its configuration, series and cash boxes are loaded apart.
 */
public class PosMapper implements RecordMapper<Pos> {

    public static final PosMapper INSTANCE = new PosMapper();

    @Override
    public Pos map(ResultSet rs) throws SQLException {
        Pos item = new Pos();
        item.posId = rs.getInt("PosId");
        item.shopId = rs.getInt("ShopId");
        item.posNumber = rs.getInt("PosNumber");
        item.posTypeId = rs.getInt("PosTypeId");
        item.saleWarehouseId = rs.getInt("SaleWarehouseId");
        item.purchaseWarehouseId = rs.getInt("PurchaseWarehouseId");
        item.wasteWarehouseId = rs.getInt("WasteWarehouseId");
        item.defaultPriceListId = rs.getInt("DefaultPriceListId");
        item.defaultRoomId = rs.getInt("DefaultRoomId");
        item.setLockPassword(rs.getString("LockPassword"));
        item.modules = rs.getString("Modules");
        item.isHorizontalMode = rs.getBoolean("IsHorizontalMode");
        item.isKioskMode = rs.getBoolean("IsKioskMode");
        item.posSerialNumber = rs.getString("PosSerialNumber");
        item.alias = rs.getString("Alias");
        item.cashCountPosId = rs.getInt("CashCountPosId");
        item.isOmnichannelAllowed = rs.getBoolean("IsOmnichannelAllowed");
        return item;
    }
}
