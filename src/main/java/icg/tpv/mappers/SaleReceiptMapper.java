package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SaleReceipt row: a line (text or image) of the receipt printed for a sale, with the
 * kind of device it is for (DeviceTypeId).
 */
public class SaleReceiptMapper implements RecordMapper<DocumentReceiptLine> {

    public static final SaleReceiptMapper INSTANCE = new SaleReceiptMapper();

    @Override
    public DocumentReceiptLine map(ResultSet rs) throws SQLException {
        DocumentReceiptLine item = new DocumentReceiptLine();
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        item.lineNumber = rs.getInt("ReceiptLineNumber");
        item.type = rs.getInt("Type");
        item.textValue = rs.getString("TextValue");
        item.imageValue = rs.getBytes("ImageValue");
        item.formatCodes = rs.getString("FormatCodes");
        item.setDeviceTypeId(rs.getInt("DeviceTypeId"));
        return item;
    }
}
