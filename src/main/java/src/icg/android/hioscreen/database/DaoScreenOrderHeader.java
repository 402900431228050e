/*
 * Keeps the kitchen screen's order headers in Hsc_ScreenOrderHeader, read without lines by a
 * header condition that callers build on alias H. Whole orders are deleted through the line DAO,
 * so that modifiers, lines and the header go in one transaction. upsert and both updateOrderTicks
 * set IsSync to 0; loadUnsyncHeaders picks those rows up and setSynced marks them 1, so a header
 * goes to the cloud again after each such change. updatePositions leaves IsSync untouched, so
 * reordering the screen alone triggers no upload.
 */
package src.icg.android.hioscreen.database;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The order headers of the kitchen screen (Hsc_ScreenOrderHeader): the sale, its table text, the
 * position the order has on the screen, its service state and whether the cloud has it.
 */
public class DaoScreenOrderHeader extends DaoBase {

    /**
     * Orders older than this are dropped at start; the cloud does not return them either.
     */
    private static final int MAX_ORDER_AGE_HOURS = 12;

    /**
     * Used only by delete, so that the lines and their modifiers are removed inside the header's
     * transaction.
     */
    private final DaoScreenOrderLine daoLine;

    @Inject
    public DaoScreenOrderHeader(DaoScreenOrderLine daoLine) {
        this.daoLine = daoLine;
    }

    /**
     * The headers the condition (alias H) selects, without lines, by position and date.
     */
    List<Hsc__ScreenOrderHeader> loadHeaders(String headerCondition, List<Object> parameters) throws ConnectionException {
        // headerCondition is pasted into the SQL text and must refer to alias H; its values travel
        // only in parameters, in placeholder order. For example, loadUnsyncHeaders passes
        // "COALESCE(H.IsSync, 0) = 0" with an empty list.
        String sql = "SELECT H.SaleGuid, H.ShopId, H.Date, H.Description, H.SellerName, H.CoverCount, H.OrderTicks, \n" +
                " H.Position, H.OrderStateId \n" +
                " FROM Hsc_ScreenOrderHeader H \n" +
                " WHERE " + headerCondition + " \n" +
                " ORDER BY H.Position, H.Date";
        return getConnection().query(sql, this::readHeader).withParameters(parameters.toArray()).go();
    }

    private Hsc__ScreenOrderHeader readHeader(ResultSet rs) throws SQLException {
        Hsc__ScreenOrderHeader header = new Hsc__ScreenOrderHeader();
        // The sale guid serves as both the sale id and the order id, and Description fills both
        // description and alias.
        header.setSaleId(rs.getString("SaleGuid"));
        header.setOrderId(rs.getString("SaleGuid"));
        header.setShopId(rs.getInt("ShopId"));
        header.setDate(rs.getTimestamp("Date"));
        header.setDescription(rs.getString("Description"));
        header.alias = rs.getString("Description");
        header.setSellerName(rs.getString("SellerName"));
        header.setCoverCount(rs.getInt("CoverCount"));
        header.setOrderTicks(rs.getLong("OrderTicks"));
        header.setPosition(rs.getInt("Position"));
        header.setState(rs.getInt("OrderStateId"));
        return header;
    }

    /**
     * Writes the header; shopId stands in for a header without shop, and a posId other than 0 is
     * recorded as the terminal that owns the order.
     */
    void upsert(Hsc__ScreenOrderHeader order, int shopId, int posId) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleGuid", order.getSaleId());
        // A header with shop 0 takes the shop passed in: an order with shop 0 written by a
        // terminal of shop 5 is stored with shop 5.
        values.put("ShopId", order.getShopId() != 0 ? order.getShopId() : shopId);
        // A header without date is stored with the current time, which is the date deleteOldOrders
        // later measures its age from.
        values.put("Date", order.getDate() != null ? order.getDate() : new Date());
        values.put("Description", order.getDescription());
        values.put("SellerName", order.getSellerName());
        values.put("CoverCount", order.getCoverCount());
        values.put("OrderTicks", order.getOrderTicks());
        // With posId 0 the PosIdOwner column is not among the written values at all.
        if (posId != 0)
            values.put("PosIdOwner", posId);
        values.put("Position", order.getPosition());
        // A state of 0 or less is stored as 1.
        values.put("OrderStateId", order.getState() > 0 ? order.getState() : 1);
        // Marks the row for the next cloud upload.
        values.put("IsSync", 0);
        // SaleGuid is the conflict key, so writing the same sale twice updates one row.
        getConnection().upsert("Hsc_ScreenOrderHeader", values, List.of("SaleGuid"));
    }

    /**
     * Writes the header of an order changed on the screen (its state).
     */
    public void upsert(Hsc__ScreenOrderHeader order) throws ConnectionException {
        // Passes the header's own shop, so the fallback to the terminal shop does not apply here,
        // and posId 0 keeps the owner column out of the write.
        upsert(order, order.getShopId(), 0);
    }

    public void updatePositions(List<Hsc__ScreenOrderHeader> orders) throws ConnectionException {
        if (orders == null || orders.isEmpty())
            return;
        // All positions commit together or, on the first failure, none of them.
        getConnection().transactionOpen();
        try {
            for (Hsc__ScreenOrderHeader order : orders) {
                // Only Position changes; IsSync is left as it was.
                getConnection().execute("UPDATE Hsc_ScreenOrderHeader SET Position = ? WHERE SaleGuid = ?")
                        .withParameters(order.getPosition(), order.getSaleId()).go();
            }
            getConnection().transactionCommit();
        } catch (ConnectionException | RuntimeException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    public void updateOrderTicks(Hsc__ScreenOrderHeader order) throws ConnectionException {
        getConnection().execute("UPDATE Hsc_ScreenOrderHeader SET OrderTicks = ?, IsSync = 0 WHERE SaleGuid = ?")
                .withParameters(order.getOrderTicks(), order.getSaleId()).go();
    }

    void updateOrderTicks(String saleId, long orderTicks) throws ConnectionException {
        getConnection().execute("UPDATE Hsc_ScreenOrderHeader SET OrderTicks = ?, IsSync = 0 WHERE SaleGuid = ?")
                .withParameters(orderTicks, saleId).go();
    }

    /**
     * Deletes the order with its lines and their modifiers.
     */
    void delete(String saleId) throws ConnectionException {
        getConnection().transactionOpen();
        try {
            daoLine.deleteBySale(saleId);
            getConnection().delete("Hsc_ScreenOrderHeader", "SaleGuid = ?", saleId);
            getConnection().transactionCommit();
        } catch (ConnectionException | RuntimeException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    /**
     * Deletes the orders older than MAX_ORDER_AGE_HOURS, with their lines.
     */
    public void deleteOldOrders() throws ConnectionException {
        // With MAX_ORDER_AGE_HOURS at 12, running at 20:00 selects headers dated before 08:00 of
        // the same day.
        Date limit = new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(MAX_ORDER_AGE_HOURS));
        // The limit goes into the query as "yyyy-MM-dd HH:mm:ss" text in the device's local time.
        String limitText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(limit);
        List<String> saleIds = getConnection().<String>query("SELECT SaleGuid FROM Hsc_ScreenOrderHeader WHERE Date < ?",
                rs -> rs.getString("SaleGuid")).withParameters(limitText).go();
        // Each order is deleted in its own transaction; a failure stops the loop, and the orders
        // deleted before it stay deleted.
        for (String saleId : saleIds)
            delete(saleId);
    }

    /**
     * The headers changed since the last upload to the cloud.
     */
    public List<Hsc__ScreenOrderHeader> loadUnsyncHeaders() throws ConnectionException {
        // COALESCE counts a null IsSync as unsynced.
        return loadHeaders("COALESCE(H.IsSync, 0) = 0", new ArrayList<>());
    }

    public void setSynced(List<Hsc__ScreenOrderHeader> orders) throws ConnectionException {
        for (Hsc__ScreenOrderHeader order : orders) {
            // One separate update per header, outside any transaction.
            getConnection().execute("UPDATE Hsc_ScreenOrderHeader SET IsSync = 1 WHERE SaleGuid = ?")
                    .withParameters(order.getSaleId()).go();
        }
    }
}
