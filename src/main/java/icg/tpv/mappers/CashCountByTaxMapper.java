/*
 * Builds one CashCountByTax from the current row of a query that also selects the tax name.
 * CLOUD_INSTANCE is shared and stateless.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountByTax with the name of its tax (TaxName).
 */
public class CashCountByTaxMapper implements RecordMapper<CashCountByTax> {

    public static final CashCountByTaxMapper CLOUD_INSTANCE = new CashCountByTaxMapper();

    @Override
    public CashCountByTax map(ResultSet rs) throws SQLException {
        CashCountByTax item = new CashCountByTax();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.taxId = rs.getInt("TaxId");
        item.taxName = rs.getString("TaxName");
        // The item's amount is the taxable base, read from the BaseAmount column, not a column
        // named Amount.
        item.setAmount(rs.getBigDecimal("BaseAmount"));
        // Quote is read as a separate value; a NULL passes null to the setter.
        item.setQuote(rs.getBigDecimal("Quote"));
        return item;
    }
}
