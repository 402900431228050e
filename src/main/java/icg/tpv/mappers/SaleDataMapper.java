package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SaleData row: a data field (FieldId, Value) of a sale.
 */
public class SaleDataMapper implements RecordMapper<DocumentData> {

    public static final SaleDataMapper INSTANCE = new SaleDataMapper();

    @Override
    public DocumentData map(ResultSet rs) throws SQLException {
        return new DocumentData(UuidUtils.getUUID(rs, "SaleId"), rs.getInt("FieldId"), rs.getString("Value"));
    }
}
