/*
 * Builds one CashCountByProduct from the current row of a query that also selects ProductSizeName.
 * The shared CLOUD_INSTANCE keeps no state, so one object can map any number of rows.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByProduct;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountByProduct with the product and size names (ProductSizeName).
 */
public class CashCountByProductMapper implements RecordMapper<CashCountByProduct> {

    public static final CashCountByProductMapper CLOUD_INSTANCE = new CashCountByProductMapper();

    @Override
    public CashCountByProduct map(ResultSet rs) throws SQLException {
        CashCountByProduct item = new CashCountByProduct();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.productId = rs.getInt("ProductId");
        item.productSizeId = rs.getInt("ProductSizeId");
        // Read as one text column; a NULL stays null.
        item.productSizeName = rs.getString("ProductSizeName");
        // Units and Amount go through setters; JDBC passes null for NULL columns.
        item.setUnits(rs.getBigDecimal("Units"));
        item.setAmount(rs.getBigDecimal("Amount"));
        return item;
    }
}
