package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a modifiers group as linked to a product size: the group (ModifiersGroupId, Name,
 * IsDivisible, PrintMode) and the link (Position, AutoSelection, MinSelectionCount,
 * MaxSelectionCount).
 */
public class ProductModifiersGroupMapper implements RecordMapper<ModifierGroup> {

    public static final ProductModifiersGroupMapper INSTANCE = new ProductModifiersGroupMapper();

    @Override
    public ModifierGroup map(ResultSet rs) throws SQLException {
        ModifierGroup item = new ModifierGroup();
        item.modifiersGroupId = rs.getInt("ModifiersGroupId");
        item.name = rs.getString("Name");
        item.isDivisible = rs.getBoolean("IsDivisible");
        item.printMode = rs.getInt("PrintMode");
        item.position = rs.getInt("Position");
        item.autoSelection = rs.getBoolean("AutoSelection");
        item.setMinSelection(rs.getInt("MinSelectionCount"));
        item.setMaxSelection(rs.getInt("MaxSelectionCount"));
        return item;
    }
}
