/*
 * Builds a PosType holding only its id and name from one row.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.shop.PosType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a PosType row (PosTypeId, Name); its configuration is loaded apart.
 */
public class PosTypeMapper implements RecordMapper<PosType> {

    public static final PosTypeMapper INSTANCE = new PosTypeMapper();

    @Override
    public PosType map(ResultSet rs) throws SQLException {
        PosType item = new PosType();
        // The id field takes the PosTypeId column, and a NULL id becomes 0.
        item.id = rs.getInt("PosTypeId");
        item.name = rs.getString("Name");
        return item;
    }
}
