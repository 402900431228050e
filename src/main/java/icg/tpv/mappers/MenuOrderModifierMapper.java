package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a MenuOrder row (a course of a menu) as a modifiers group: the group id is the
 * MenuOrderId.
 */
public class MenuOrderModifierMapper implements RecordMapper<ModifierGroup> {

    public static final MenuOrderModifierMapper INSTANCE = new MenuOrderModifierMapper();

    @Override
    public ModifierGroup map(ResultSet rs) throws SQLException {
        ModifierGroup item = new ModifierGroup();
        item.modifiersGroupId = rs.getInt("MenuOrderId");
        item.name = rs.getString("Name");
        item.position = rs.getInt("Position");
        item.kitchenOrder = rs.getInt("KitchenOrder");
        item.setMinSelection(rs.getInt("MinSelectionCount"));
        item.setMaxSelection(rs.getInt("MaxSelectionCount"));
        return item;
    }
}
