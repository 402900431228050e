/*
 * Builds one CashCountByFamily from the current row of a query that joins the family for its name.
 * CLOUD_INSTANCE is the single shared, stateless mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountByFamily with the name of its family (FamilyName).
 */
public class CashCountByFamilyMapper implements RecordMapper<CashCountByFamily> {

    public static final CashCountByFamilyMapper CLOUD_INSTANCE = new CashCountByFamilyMapper();

    @Override
    public CashCountByFamily map(ResultSet rs) throws SQLException {
        CashCountByFamily item = new CashCountByFamily();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.familyId = rs.getInt("FamilyId");
        // A NULL or unmatched family name stays null; no default is put in.
        item.familyName = rs.getString("FamilyName");
        item.setUnits(rs.getBigDecimal("Units"));
        item.setAmount(rs.getBigDecimal("Amount"));
        return item;
    }
}
