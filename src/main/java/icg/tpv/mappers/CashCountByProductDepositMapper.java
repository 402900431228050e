/*
 * Builds one CashCountByProductDeposit from the current row of a query that also selects the
 * product name. The shared CLOUD_INSTANCE keeps no state between rows.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountByProductDeposit with the name of its product (ProductName).
 */
public class CashCountByProductDepositMapper implements RecordMapper<CashCountByProductDeposit> {

    public static final CashCountByProductDepositMapper CLOUD_INSTANCE = new CashCountByProductDepositMapper();

    @Override
    public CashCountByProductDeposit map(ResultSet rs) throws SQLException {
        CashCountByProductDeposit item = new CashCountByProductDeposit();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.productId = rs.getInt("ProductId");
        item.productSizeId = rs.getInt("ProductSizeId");
        // A NULL name stays null, while NULL ids above read as 0.
        item.productName = rs.getString("ProductName");
        // Units and Amount go through setters; a NULL column passes null to them.
        item.setUnits(rs.getBigDecimal("Units"));
        item.setAmount(rs.getBigDecimal("Amount"));
        return item;
    }
}
