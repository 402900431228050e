package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SaleLineTax row: a tax applied to a line of a sale.
 */
public class SaleLineTaxMapper implements RecordMapper<DocumentLineTax> {

    public static final SaleLineTaxMapper INSTANCE = new SaleLineTaxMapper();

    @Override
    public DocumentLineTax map(ResultSet rs) throws SQLException {
        DocumentLineTax item = new DocumentLineTax();
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        item.lineNumber = rs.getInt("LineNumber");
        item.taxLineNumber = rs.getInt("TaxLineNumber");
        item.taxId = rs.getInt("TaxId");
        item.percentage = rs.getDouble("Percentage");
        item.isAccumulated = rs.getBoolean("IsAccumulated");
        item.isCustomerTax = rs.getBoolean("IsCustomerTax");
        item.minAmount = rs.getDouble("MinAmount");
        item.incompatibleTaxId = rs.getInt("IncompatibleTaxId");
        item.taxWeightPercentage = rs.getBigDecimal("TaxWeightPercentage");
        item.isTaxByAmount = rs.getBoolean("IsTaxByAmount");
        item.fixedAmount = rs.getDouble("FixAmount");
        item.baseAmount = rs.getBigDecimal("BaseAmount");
        item.taxAmount = rs.getBigDecimal("TaxAmount");
        return item;
    }
}
