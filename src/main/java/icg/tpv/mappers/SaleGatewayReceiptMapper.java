package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SaleGatewayReceipt row: a line (text or image) of the receipt a payment gateway gave
 * for a payment mean of a sale.
 */
public class SaleGatewayReceiptMapper implements RecordMapper<DocumentGatewayReceiptLine> {

    public static final SaleGatewayReceiptMapper INSTANCE = new SaleGatewayReceiptMapper();

    @Override
    public DocumentGatewayReceiptLine map(ResultSet rs) throws SQLException {
        DocumentGatewayReceiptLine item = new DocumentGatewayReceiptLine();
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        item.lineNumber = rs.getInt("LineNumber");
        item.position = rs.getInt("Position");
        item.type = rs.getInt("Type");
        item.textValue = rs.getString("TextValue");
        item.imageValue = rs.getBytes("ImageValue");
        item.formatCodes = rs.getString("FormatCodes");
        return item;
    }
}
