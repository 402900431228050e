/*
 * Builds one CashCountByConsumableCategory from the current result row. The shared INSTANCE holds
 * no state between calls.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByConsumableCategory;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountByConsumableCategory.
 */
public class CashCountByConsumableCategoryMapper implements RecordMapper<CashCountByConsumableCategory> {

    public static final CashCountByConsumableCategoryMapper INSTANCE = new CashCountByConsumableCategoryMapper();

    @Override
    public CashCountByConsumableCategory map(ResultSet rs) throws SQLException {
        CashCountByConsumableCategory item = new CashCountByConsumableCategory();
        // UuidUtils turns the CashCountId column into the UUID that links the line to its cash
        // count.
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        // A NULL category reads as 0. A missing column makes getInt throw SQLException.
        item.consumableCategoryId = rs.getInt("ConsumableCategoryId");
        item.setUnits(rs.getBigDecimal("Units"));
        item.setAmount(rs.getBigDecimal("Amount"));
        return item;
    }
}
