/*
 * Copies the sales, returns and total amounts of one CashCountSalesHistory row into a new entity.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountSalesHistory.
 */
public class CashCountSalesHistoryMapper implements RecordMapper<CashCountSalesHistory> {

    public static final CashCountSalesHistoryMapper INSTANCE = new CashCountSalesHistoryMapper();

    @Override
    public CashCountSalesHistory map(ResultSet rs) throws SQLException {
        CashCountSalesHistory item = new CashCountSalesHistory();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.setSalesAmount(rs.getBigDecimal("SalesAmount"));
        item.setReturnsAmount(rs.getBigDecimal("ReturnsAmount"));
        // TotalAmount is read as stored, not computed from the two amounts above, and each NULL
        // amount reaches its setter as null.
        item.setTotalAmount(rs.getBigDecimal("TotalAmount"));
        return item;
    }
}
