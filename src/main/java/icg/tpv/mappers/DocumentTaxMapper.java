/*
 * Maps one SaleTax row into a DocumentTax, including the exemption reason, its law and whether the
 * line is a tax return.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SaleTax row: the base and amount of a tax over a whole sale.
 */
public class DocumentTaxMapper implements RecordMapper<DocumentTax> {

    public static final DocumentTaxMapper INSTANCE = new DocumentTaxMapper();

    @Override
    public DocumentTax map(ResultSet rs) throws SQLException {
        DocumentTax item = new DocumentTax();
        // The document id comes from the SaleId column.
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        item.lineNumber = rs.getInt("LineNumber");
        item.taxId = rs.getInt("TaxId");
        item.setTaxBase(rs.getBigDecimal("TaxBase"));
        // The percentage is read as a double while base and amount are BigDecimal, so the rate is
        // held in binary floating point.
        item.percentage = rs.getDouble("Percentage");
        item.setTaxAmount(rs.getBigDecimal("TaxAmount"));
        item.fiscalId = rs.getString("FiscalId");
        item.exemptReason = rs.getString("ExemptReason");
        item.exemptReasonLaw = rs.getString("ExemptReasonLaw");
        item.isTaxReturn = rs.getBoolean("IsTaxReturn");
        return item;
    }
}
