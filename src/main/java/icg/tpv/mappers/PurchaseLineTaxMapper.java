/*
 * Maps one tax applied to a purchase line into a DocumentLineTax, keyed by purchase id, line
 * number and tax line number, so one line can carry several taxes. Percentage and MinAmount are
 * doubles, so a NULL in either reads as 0, and a NULL IncompatibleTaxId reads as 0 as well.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a PurchaseLineTax row: a tax applied to a line of a purchase.
 */
public class PurchaseLineTaxMapper implements RecordMapper<DocumentLineTax> {

    public static final PurchaseLineTaxMapper INSTANCE = new PurchaseLineTaxMapper();

    @Override
    public DocumentLineTax map(ResultSet rs) throws SQLException {
        DocumentLineTax item = new DocumentLineTax();
        item.setDocumentId(UuidUtils.getUUID(rs, "PurchaseId"));
        item.lineNumber = rs.getInt("LineNumber");
        item.taxLineNumber = rs.getInt("TaxLineNumber");
        item.taxId = rs.getInt("TaxId");
        item.percentage = rs.getDouble("Percentage");
        item.isAccumulated = rs.getBoolean("IsAccumulated");
        item.isCustomerTax = rs.getBoolean("IsCustomerTax");
        item.minAmount = rs.getDouble("MinAmount");
        item.incompatibleTaxId = rs.getInt("IncompatibleTaxId");
        return item;
    }
}
