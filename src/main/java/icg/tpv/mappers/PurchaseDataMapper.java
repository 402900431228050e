/*
 * Turns a PurchaseData row into a DocumentData, passing the purchase id, the field id and its text
 * value to the constructor in that order. A NULL FieldId reaches the constructor as 0.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a PurchaseData row: a data field (FieldId, Value) of a purchase.
 */
public class PurchaseDataMapper implements RecordMapper<DocumentData> {

    public static final PurchaseDataMapper INSTANCE = new PurchaseDataMapper();

    @Override
    public DocumentData map(ResultSet rs) throws SQLException {
        return new DocumentData(UuidUtils.getUUID(rs, "PurchaseId"), rs.getInt("FieldId"), rs.getString("Value"));
    }
}
