package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.configuration.SystemParameterRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a configuration row (of the shop, the POS or the POS type): ConfigurationId and its value
 * columns; BlobValue is read when the query gives it.
 */
public class SystemParameterRecordMapper implements RecordMapper<SystemParameterRecord> {

    public static final SystemParameterRecordMapper INSTANCE = new SystemParameterRecordMapper();

    @Override
    public SystemParameterRecord map(ResultSet rs) throws SQLException {
        SystemParameterRecord item = new SystemParameterRecord();
        item.configurationId = rs.getInt("ConfigurationId");
        item.stringValue = rs.getString("StringValue");
        item.intValue = rs.getInt("IntValue");
        item.decimalValue = rs.getDouble("DecimalValue");
        item.setDateValue(rs.getTimestamp("DateValue"));
        item.booleanValue = rs.getBoolean("BooleanValue");
        item.blobValue = MapperUtils.getBytes(rs, "BlobValue");
        return item;
    }
}
