/*
 * Stores and loads the modifiers of kitchen screen lines, one row per sale line and modifier id.
 * loadModifiers joins each row to its order header, so callers pass a condition on alias H (such
 * as the one KDSOrdersFilter.getHeaderCondition builds) with its parameters, and get the rows
 * grouped by lowercased sale line id. save rewrites one line's rows, and deleteBySale drops all
 * the rows of a sale.
 */
package src.icg.android.hioscreen.database;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The modifiers of the kitchen screen lines (Hsc_ScreenOrderLineModifier), one row per line and
 * modifier.
 */
public class DaoScreenOrderLineModifier extends DaoBase {

    @Inject
    public DaoScreenOrderLineModifier() {
    }

    /**
     * The modifiers of the lines of the orders the condition on the header (alias H) selects, by
     * sale line id.
     */
    Map<String, List<Hsc__ScreenOrderLineModifier>> loadModifiers(String headerCondition, List<Object> parameters) throws ConnectionException {
        Map<String, List<Hsc__ScreenOrderLineModifier>> modifiers = new HashMap<>();
        // headerCondition is pasted into the SQL text, so its ? placeholders must match parameters
        // in order. The ORDER BY leaves each list sorted by ModifierId.
        String sql = "SELECT M.SaleLineGuid, M.ModifierId, M.Description, M.ModifierType \n" +
                " FROM Hsc_ScreenOrderLineModifier M \n" +
                " INNER JOIN Hsc_ScreenOrderHeader H ON (H.SaleGuid = M.SaleGuid) \n" +
                " WHERE " + headerCondition + " \n" +
                " ORDER BY M.SaleLineGuid, M.ModifierId";
        getConnection().query(sql, rs -> {
            Hsc__ScreenOrderLineModifier modifier = new Hsc__ScreenOrderLineModifier();
            modifier.setModifierId(rs.getInt("ModifierId"));
            modifier.setDescription(rs.getString("Description"));
            modifier.setModifierType(rs.getInt("ModifierType"));
            // Lowercased keys let callers look a line up whatever case its id was stored in.
            // Several rows of one line add to the same list.
            modifiers.computeIfAbsent(rs.getString("SaleLineGuid").toLowerCase(), id -> new ArrayList<>()).add(modifier);
            return null;
        }).withParameters(parameters.toArray()).go();
        return modifiers;
    }

    /**
     * Replaces the stored modifiers of the line with the ones it carries.
     */
    void save(String saleId, Hsc__ScreenOrderLine line) throws ConnectionException {
        // Deleting first drops modifiers the line no longer carries, which the upserts alone would
        // keep. A line with no modifiers ends with no rows.
        delete(line.getSaleLineId());
        for (Hsc__ScreenOrderLineModifier modifier : line.getModifiers()) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleLineGuid", line.getSaleLineId());
            values.put("ModifierId", modifier.getModifierId());
            values.put("SaleGuid", saleId);
            values.put("Description", modifier.getDescription() == null ? "" : modifier.getDescription());
            values.put("ModifierType", modifier.getModifierType());
            // The key is SaleLineGuid plus ModifierId, so a modifier id repeated on the line
            // overwrites its earlier row.
            getConnection().upsert("Hsc_ScreenOrderLineModifier", values, List.of("SaleLineGuid", "ModifierId"));
        }
    }

    void delete(String saleLineId) throws ConnectionException {
        getConnection().delete("Hsc_ScreenOrderLineModifier", "SaleLineGuid = ?", saleLineId);
    }

    void deleteBySale(String saleId) throws ConnectionException {
        getConnection().delete("Hsc_ScreenOrderLineModifier", "SaleGuid = ?", saleId);
    }
}
