/*
 * Builds one CashCountControl from the current ResultSet row, reading every column by label with
 * the plain JDBC getters, so a query that leaves out any of these columns, such as CashdroName or
 * IsExternalModule, makes map throw SQLException rather than fall back to a default.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountCDro, the cash control of one cash machine, with the name of the
 * machine (CashdroName).
 */
public class CashCountCDroControlMapper implements RecordMapper<CashCountControl> {

    /**
     * map keeps all its work in locals and the class has no fields, so this one shared instance
     * can serve every row.
     */
    public static final CashCountCDroControlMapper CLOUD_INSTANCE = new CashCountCDroControlMapper();

    @Override
    public CashCountControl map(ResultSet rs) throws SQLException {
        CashCountControl item = new CashCountControl();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        // getInt yields 0 for a NULL CashdroId, so 0 here cannot be told apart from a stored zero.
        item.cashdroId = rs.getInt("CashdroId");
        item.setCashdroName(rs.getString("CashdroName"));
        item.currencyId = rs.getInt("CurrencyId");
        item.setSalesAmount(rs.getBigDecimal("SalesAmount"));
        item.setTipsAmount(rs.getBigDecimal("TipsAmount"));
        item.setSpareAmount(rs.getBigDecimal("SpareAmount"));
        item.setCashInsAmount(rs.getBigDecimal("CashInsAmount"));
        item.setCashOutsAmount(rs.getBigDecimal("CashOutsAmount"));
        item.setRoundingsAmount(rs.getBigDecimal("RoundingsAmount"));
        item.setTotal(rs.getBigDecimal("Total"));
        item.setMismatch(rs.getBigDecimal("Mismatch"));
        item.setWithdraw(rs.getBigDecimal("Withdraw"));
        item.setOldDeposit(rs.getBigDecimal("OldDeposit"));
        item.setNewDeposit(rs.getBigDecimal("NewDeposit"));
        item.setExternalModule(rs.getBoolean("IsExternalModule"));
        return item;
    }
}
