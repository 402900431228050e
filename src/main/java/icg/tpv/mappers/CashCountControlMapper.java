/*
 * Builds one CashCountControl per row like CashCountCDroControlMapper, but without the cash
 * machine columns, RoundingsAmount or IsExternalModule, and with TotalDeclared added.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountControl, the cash control of one currency.
 */
public class CashCountControlMapper implements RecordMapper<CashCountControl> {

    public static final CashCountControlMapper INSTANCE = new CashCountControlMapper();

    @Override
    public CashCountControl map(ResultSet rs) throws SQLException {
        // cashdroId and the cash machine name are not read here, so they keep whatever a new
        // CashCountControl starts with.
        CashCountControl item = new CashCountControl();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.currencyId = rs.getInt("CurrencyId");
        item.setSalesAmount(rs.getBigDecimal("SalesAmount"));
        item.setTipsAmount(rs.getBigDecimal("TipsAmount"));
        item.setSpareAmount(rs.getBigDecimal("SpareAmount"));
        item.setCashInsAmount(rs.getBigDecimal("CashInsAmount"));
        item.setCashOutsAmount(rs.getBigDecimal("CashOutsAmount"));
        item.setTotal(rs.getBigDecimal("Total"));
        // TotalDeclared has to be in the query, because the plain getter throws SQLException for
        // an unknown label, while a NULL value reaches the setter as null.
        item.setTotalDeclared(rs.getBigDecimal("TotalDeclared"));
        item.setMismatch(rs.getBigDecimal("Mismatch"));
        item.setWithdraw(rs.getBigDecimal("Withdraw"));
        item.setOldDeposit(rs.getBigDecimal("OldDeposit"));
        item.setNewDeposit(rs.getBigDecimal("NewDeposit"));
        return item;
    }
}
