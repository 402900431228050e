/*
 * Copies the cash count id and the two drawer-opening counts of one CashCountCashdrawer row into a
 * new entity.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountCashdrawer.
 */
public class CashCountCashdrawerMapper implements RecordMapper<CashCountCashdrawer> {

    public static final CashCountCashdrawerMapper INSTANCE = new CashCountCashdrawerMapper();

    @Override
    public CashCountCashdrawer map(ResultSet rs) throws SQLException {
        CashCountCashdrawer item = new CashCountCashdrawer();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        // The column labels OpenByTransaction and OpenManually differ from the field names, and a
        // NULL count reads as 0.
        item.openByTransactionCount = rs.getInt("OpenByTransaction");
        item.openManuallyCount = rs.getInt("OpenManually");
        return item;
    }
}
