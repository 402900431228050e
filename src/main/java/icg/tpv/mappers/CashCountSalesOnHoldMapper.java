/*
 * Copies the count and net amount of the sales on hold of one cash count into a
 * CashCountSalesOnHold.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountSalesOnHold.
 */
public class CashCountSalesOnHoldMapper implements RecordMapper<CashCountSalesOnHold> {

    public static final CashCountSalesOnHoldMapper INSTANCE = new CashCountSalesOnHoldMapper();

    @Override
    public CashCountSalesOnHold map(ResultSet rs) throws SQLException {
        CashCountSalesOnHold item = new CashCountSalesOnHold();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        // A NULL NumberOfSales reads as 0, and a NULL NetAmount reaches setNetAmount as null.
        item.numberOfSales = rs.getInt("NumberOfSales");
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        return item;
    }
}
