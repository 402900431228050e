/*
 * Stores the lines of the kitchen screen orders in Hsc_ScreenOrderLine together with their
 * modifiers. Every load joins the header, so that a header condition on alias H and a line
 * condition on alias L can be combined. Modifiers come from a second query run with the header
 * condition alone and are attached by lower-cased sale line id. upsert, both updateLinesState,
 * updateOrderNumber and sendPendingLines set IsSync to 0. loadUnsyncLines and setSynced pair with
 * them for the cloud upload. Deletions remove modifiers before lines.
 */
package src.icg.android.hioscreen.database;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The lines of the kitchen screen orders (Hsc_ScreenOrderLine) with their modifiers. Header lines
 * (product -10) are built on the screen and never stored. Every write marks the line unsynced, so
 * the cloud worker sends it again.
 */
public class DaoScreenOrderLine extends DaoBase {

    /**
     * Ends with the join and no WHERE, so loadLines appends the combined condition after it.
     */
    private static final String LINE_SQL = "SELECT L.SaleLineGuid, L.SaleGuid, L.Position, L.ProductId, L.Description, L.OrderNumber, \n" +
            " L.State, L.Units, L.OrderTicks, L.PendingTicks, L.ToPrepareTicks, L.StartPrepareTicks, L.PreparedTicks, L.ServedTicks, \n" +
            " L.Situations, L.PosId, L.NumericLineId, L.ServiceTypeId, L.IsSync \n" +
            " FROM Hsc_ScreenOrderLine L \n" +
            " INNER JOIN Hsc_ScreenOrderHeader H ON (H.SaleGuid = L.SaleGuid) \n";

    /**
     * Reads, saves and deletes the modifiers of the lines this class handles.
     */
    private final DaoScreenOrderLineModifier daoModifier;

    @Inject
    public DaoScreenOrderLine(DaoScreenOrderLineModifier daoModifier) {
        this.daoModifier = daoModifier;
    }

    /**
     * The stored line of the sale, or null.
     */
    public Hsc__ScreenOrderLine loadScreenOrderLine(String saleId, String saleLineId) throws ConnectionException {
        // A filter on one sale and one line id; when several rows match, only the first in sale,
        // order number and position order is returned.
        List<Hsc__ScreenOrderLine> lines = loadScreenLines(KDSOrdersFilter.getDefault().saleId(saleId).saleLineIds(saleLineId).hiddenStates());
        return lines.isEmpty() ? null : lines.get(0);
    }

    /**
     * The stored lines the filter selects, by sale, kitchen order and position.
     */
    public List<Hsc__ScreenOrderLine> loadScreenLines(KDSOrdersFilter filter) throws ConnectionException {
        List<Object> headerParameters = new ArrayList<>();
        String headerCondition = filter.getHeaderCondition(headerParameters);
        // The line parameters are appended after a copy of the header ones because the WHERE puts
        // the header condition first. The header list stays apart for the modifier query, which
        // uses the header condition alone.
        List<Object> parameters = new ArrayList<>(headerParameters);
        String lineCondition = filter.getLineCondition(parameters);
        return loadLines(headerCondition, headerParameters, lineCondition, parameters);
    }

    /**
     * Lines of the orders the header condition selects that meet the line condition; parameters
     * hold the values of both, headerParameters those of the header condition alone.
     */
    List<Hsc__ScreenOrderLine> loadLines(String headerCondition, List<Object> headerParameters, String lineCondition, List<Object> parameters) throws ConnectionException {
        // Sorting by sale first keeps each order's lines together, in kitchen order and then
        // position.
        String sql = LINE_SQL + " WHERE " + headerCondition + " AND " + lineCondition + " \n" +
                " ORDER BY L.SaleGuid, L.OrderNumber, L.Position";
        List<Hsc__ScreenOrderLine> lines = getConnection().query(sql, this::readLine).withParameters(parameters.toArray()).go();
        if (!lines.isEmpty()) {
            // Skipped when no line matched. Otherwise the modifiers of every line of the selected
            // orders are loaded, and only those whose line was read get attached.
            Map<String, List<Hsc__ScreenOrderLineModifier>> modifiers = daoModifier.loadModifiers(headerCondition, headerParameters);
            for (Hsc__ScreenOrderLine line : lines) {
                // The lookup lower-cases the line id, so the modifier map has to be keyed the same
                // way or the modifiers are silently dropped.
                List<Hsc__ScreenOrderLineModifier> lineModifiers = modifiers.get(line.getSaleLineId().toLowerCase());
                if (lineModifiers != null)
                    line.setModifiers(lineModifiers);
            }
        }
        return lines;
    }

    private Hsc__ScreenOrderLine readLine(ResultSet rs) throws SQLException {
        Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
        line.setSaleLineId(rs.getString("SaleLineGuid"));
        line.setOrderId(rs.getString("SaleGuid"));
        line.setPosition(rs.getInt("Position"));
        line.setProductId(rs.getInt("ProductId"));
        line.setDescription(rs.getString("Description"));
        line.setOrder(rs.getInt("OrderNumber"));
        line.setState(rs.getInt("State"));
        line.setUnits(rs.getDouble("Units"));
        line.setOrderTicks(rs.getLong("OrderTicks"));
        line.setPendingTicks(rs.getLong("PendingTicks"));
        line.setToPrepareTicks(rs.getLong("ToPrepareTicks"));
        line.setStartPrepareTicks(rs.getLong("StartPrepareTicks"));
        line.setPreparedTicks(rs.getLong("PreparedTicks"));
        line.setServedTicks(rs.getLong("ServedTicks"));
        line.setSituations(rs.getString("Situations"));
        // PosId is stored as a number and travels as text; a null column reads as 0 and so as "0".
        line.setSellerDevice(String.valueOf(rs.getInt("PosId")));
        line.setNumericLineId(rs.getLong("NumericLineId"));
        line.setServiceTypeId(rs.getInt("ServiceTypeId"));
        // Only 1 counts as synchronised; a null or 0 IsSync reads as false.
        line.setSync(rs.getInt("IsSync") == 1);
        return line;
    }

    public void upsert(String saleId, Hsc__ScreenOrderLine line, int shopId) throws ConnectionException {
        // Wraps the single line so that it goes through the same transaction and skipping rules as
        // a list.
        upsert(saleId, Collections.singletonList(line), shopId);
    }

    /**
     * Writes the lines of the sale with their modifiers, in one transaction.
     */
    public void upsert(String saleId, List<Hsc__ScreenOrderLine> lines, int shopId) throws ConnectionException {
        if (lines == null || lines.isEmpty())
            return;
        getConnection().transactionOpen();
        try {
            for (Hsc__ScreenOrderLine line : lines) {
                // Header lines and lines with an empty id are skipped, so they never reach the
                // table.
                if (line == null || line.isLineHeader() || line.getSaleLineId().isEmpty())
                    continue;
                // SaleLineGuid is the conflict key; the modifiers are saved right after their
                // line, inside the same transaction.
                getConnection().upsert("Hsc_ScreenOrderLine", getValues(saleId, line, shopId), List.of("SaleLineGuid"));
                daoModifier.save(saleId, line);
            }
            getConnection().transactionCommit();
        } catch (ConnectionException | RuntimeException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    private SQLContentValues getValues(String saleId, Hsc__ScreenOrderLine line, int shopId) {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleLineGuid", line.getSaleLineId());
        values.put("SaleGuid", saleId);
        values.put("Position", line.getPosition());
        values.put("ProductId", line.getProductId());
        values.put("Description", line.getDescription());
        values.put("OrderNumber", line.getOrder());
        values.put("State", line.getState());
        values.put("Units", line.getDecimalUnits());
        values.put("OrderTicks", line.getOrderTicks());
        values.put("PendingTicks", line.getPendingTicks());
        values.put("ToPrepareTicks", line.getToPrepareTicks());
        values.put("StartPrepareTicks", line.getStartPrepareTicks());
        values.put("PreparedTicks", line.getPreparedTicks());
        values.put("ServedTicks", line.getServedTicks());
        values.put("Situations", line.getSituations());
        // The Date column takes the time of each write, not the time of the sale.
        values.put("Date", new Date());
        values.put("ShopId", shopId);
        // Converts the seller device text back to the numeric terminal id; see parsePosId.
        values.put("PosId", parsePosId(line.getSellerDevice()));
        values.put("NumericLineId", line.getNumericLineId());
        values.put("ServiceTypeId", line.getServiceTypeId());
        // Any write marks the line for the next cloud upload.
        values.put("IsSync", 0);
        return values;
    }

    /**
     * The terminal a line was sold on travels as text; anything that is not a number is 0.
     */
    private static int parsePosId(String sellerDevice) {
        try {
            // For example, " 12 " gives 12, while "POS1" (NumberFormatException) and null
            // (NullPointerException) both give 0.
            return Integer.parseInt(sellerDevice.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public void delete(String saleId, String saleLineId) throws ConnectionException {
        // Modifiers go first, so no modifier is left pointing at a deleted line.
        daoModifier.delete(saleLineId);
        getConnection().delete("Hsc_ScreenOrderLine", "SaleGuid = ? AND SaleLineGuid = ?", saleId, saleLineId);
    }

    public void delete(Collection<Hsc__ScreenOrderLine> lines) throws ConnectionException {
        if (lines == null)
            return;
        for (Hsc__ScreenOrderLine line : lines) {
            // Header lines are never stored, so there is nothing to delete for them.
            if (line.isLineHeader())
                continue;
            daoModifier.delete(line.getSaleLineId());
            // Each line is deleted on its own, outside any transaction; a failure leaves the
            // earlier lines deleted.
            getConnection().delete("Hsc_ScreenOrderLine", "SaleLineGuid = ?", line.getSaleLineId());
        }
    }

    void deleteBySale(String saleId) throws ConnectionException {
        // Removes the modifiers of the whole sale before its lines.
        daoModifier.deleteBySale(saleId);
        getConnection().delete("Hsc_ScreenOrderLine", "SaleGuid = ?", saleId);
    }

    /**
     * Gives each line (by sale line id) its new state.
     */
    public void updateLinesState(Map<String, Integer> statesByLine) throws ConnectionException {
        if (statesByLine == null || statesByLine.isEmpty())
            return;
        for (Map.Entry<String, Integer> entry : statesByLine.entrySet()) {
            // Only State and IsSync change; the tick columns keep their values.
            getConnection().execute("UPDATE Hsc_ScreenOrderLine SET State = ?, IsSync = 0 WHERE SaleLineGuid = ?")
                    .withParameters(entry.getValue(), entry.getKey()).go();
        }
    }

    /**
     * Writes the state of the lines and the times they reached each state.
     */
    public void updateLinesState(List<Hsc__ScreenOrderLine> lines) throws ConnectionException {
        if (lines == null || lines.isEmpty())
            return;
        for (Hsc__ScreenOrderLine line : lines) {
            if (line.isLineHeader())
                continue;
            // Every tick column is overwritten from the object, so a zero in the object clears the
            // stored time.
            getConnection().execute("UPDATE Hsc_ScreenOrderLine SET State = ?, OrderTicks = ?, PendingTicks = ?, ToPrepareTicks = ?, " +
                            "StartPrepareTicks = ?, PreparedTicks = ?, ServedTicks = ?, IsSync = 0 WHERE SaleLineGuid = ?")
                    .withParameters(line.getState(), line.getOrderTicks(), line.getPendingTicks(), line.getToPrepareTicks(),
                            line.getStartPrepareTicks(), line.getPreparedTicks(), line.getServedTicks(), line.getSaleLineId()).go();
        }
    }

    /**
     * Moves the lines to another kitchen order (course).
     */
    public void updateOrderNumber(List<String> saleLineIds, int orderNumber) throws ConnectionException {
        // Each line is updated separately; an empty list changes nothing.
        for (String saleLineId : saleLineIds) {
            getConnection().execute("UPDATE Hsc_ScreenOrderLine SET OrderNumber = ?, IsSync = 0 WHERE SaleLineGuid = ?")
                    .withParameters(orderNumber, saleLineId).go();
        }
    }

    /**
     * Lines of group orderNumber still pending (state 0) move to state 1 (to prepare) at the given
     * time, except the lines listed.
     */
    void sendPendingLines(String saleId, int orderNumber, long time, List<String> exceptLineIds) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();
        // The order of the values must follow the placeholders: the time for the CASE, then sale,
        // order number, and last the excluded ids.
        parameters.add(time);
        parameters.add(saleId);
        parameters.add(orderNumber);
        // A line that already has a ToPrepareTicks keeps it. For example, a line with 1000 that is
        // back in state 0 and sent at 5000 still shows 1000. A null State counts as pending.
        StringBuilder sql = new StringBuilder("UPDATE Hsc_ScreenOrderLine SET State = 1, IsSync = 0, " +
                "ToPrepareTicks = CASE WHEN COALESCE(ToPrepareTicks, 0) = 0 THEN ? ELSE ToPrepareTicks END " +
                "WHERE SaleGuid = ? AND OrderNumber = ? AND COALESCE(State, 0) = 0");
        if (exceptLineIds != null && !exceptLineIds.isEmpty()) {
            // One placeholder per excluded id: three ids give "NOT IN (?,?,?)".
            sql.append(" AND SaleLineGuid NOT IN (").append(String.join(",", Collections.nCopies(exceptLineIds.size(), "?"))).append(")");
            parameters.addAll(exceptLineIds);
        }
        getConnection().execute(sql.toString()).withParameters(parameters.toArray()).go();
    }

    /**
     * The lines changed since the last upload to the cloud.
     */
    public List<Hsc__ScreenOrderLine> loadUnsyncLines() throws ConnectionException {
        List<Object> parameters = new ArrayList<>();
        // "1 = 1" selects every header, so only the sync condition filters the lines. The
        // modifiers of all stored orders are then loaded and matched against the lines read.
        return loadLines("1 = 1", new ArrayList<>(), "COALESCE(L.IsSync, 0) = 0", parameters);
    }

    /**
     * Marks the lines the cloud took as synchronised.
     */
    public void setSynced(List<Hsc__ScreenOrderLine> lines) throws ConnectionException {
        for (Hsc__ScreenOrderLine line : lines) {
            // One separate update per line, outside any transaction.
            getConnection().execute("UPDATE Hsc_ScreenOrderLine SET IsSync = 1 WHERE SaleLineGuid = ?")
                    .withParameters(line.getSaleLineId()).go();
        }
    }
}
