package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SaleTaxFreeReceipt row: a line (text or image) of the tax free receipt of a sale.
 */
public class SaleTaxFreeReceiptMapper implements RecordMapper<DocumentTaxFreeReceiptLine> {

    public static final SaleTaxFreeReceiptMapper INSTANCE = new SaleTaxFreeReceiptMapper();

    @Override
    public DocumentTaxFreeReceiptLine map(ResultSet rs) throws SQLException {
        DocumentTaxFreeReceiptLine item = new DocumentTaxFreeReceiptLine();
        item.lineNumber = rs.getInt("ReceiptLineNumber");
        item.type = rs.getInt("Type");
        item.textValue = rs.getString("TextValue");
        item.imageValue = rs.getBytes("ImageValue");
        item.formatCodes = rs.getString("FormatCodes");
        return item;
    }
}
