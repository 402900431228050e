/*
 * Maps one modifiers group row into a ModifierGroup, taking the group id from ModifiersGroupId,
 * unlike MenuOrderModifierMapper, which fills it from MenuOrderId.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a ModifiersGroup row (ModifiersGroupId, Name, IsDivisible, PrintMode).
 */
public class ModifiersGroupMapper implements RecordMapper<ModifierGroup> {

    public static final ModifiersGroupMapper INSTANCE = new ModifiersGroupMapper();

    @Override
    public ModifierGroup map(ResultSet rs) throws SQLException {
        ModifierGroup item = new ModifierGroup();
        item.modifiersGroupId = rs.getInt("ModifiersGroupId");
        item.name = rs.getString("Name");
        // A NULL IsDivisible reads as false and a NULL PrintMode as 0.
        item.isDivisible = rs.getBoolean("IsDivisible");
        item.printMode = rs.getInt("PrintMode");
        return item;
    }
}
