/*
 * Turns the current row of a BarCode query into a new BarCode. The mapper keeps no state, so the
 * one INSTANCE can serve every query.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.BarCode;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a BarCode row (BarCodeId, ProductSizeId, BarCode, DefaultUnits).
 */
public class BarCodeMapper implements RecordMapper<BarCode> {

    public static final BarCodeMapper INSTANCE = new BarCodeMapper();

    @Override
    public BarCode map(ResultSet rs) throws SQLException {
        BarCode item = new BarCode();
        item.barCodeId = rs.getInt("BarCodeId");
        item.productSizeId = rs.getInt("ProductSizeId");
        item.setBarCode(rs.getString("BarCode"));
        // JDBC gives null for a NULL column here, and getInt gives 0 for NULL ids.
        item.setDefaultUnits(rs.getBigDecimal("DefaultUnits"));
        return item;
    }
}
