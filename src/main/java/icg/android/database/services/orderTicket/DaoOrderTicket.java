/*
 * Loads and stores the order tickets of a sale in the OrderTicket table. Both readers select the
 * same COLUMNS list and turn each row into an OrderTicket through the shared MAPPER.
 * saveOrderTicket tries an update first and falls back to an insert when no row has the ticket's
 * id. Id columns hold UUIDs as text, turned back into UUIDs by toUUID on reading and written with
 * toString.
 */
package icg.android.database.services.orderTicket;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.OrderTicket;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Reads the order tickets (OrderTicket) issued for the sales: the numbered kitchen orders some
 * countries require before the sale is closed.
 */
public class DaoOrderTicket extends DaoBase {

    /**
     * Column list shared by both readers; MAPPER reads each of these columns by name, so one left
     * out here makes its getter throw SQLException for every row.
     */
    private static final String COLUMNS = "OrderTicketId, SaleId, SourceOrderTicketId, ShopId, PosId, Z, Serie, Number, ControlCode, BlockToPrint, " +
            "RoomId, TableId, TableNumber, ServiceTypeId, MustGroup";

    /**
     * Stateless row mapper shared by both queries; a null or empty id column gives a null UUID on
     * the ticket rather than an error.
     */
    private static final RecordMapper<OrderTicket> MAPPER = rs -> {
        OrderTicket ticket = new OrderTicket();
        ticket.orderTicketId = toUUID(rs.getString("OrderTicketId"));
        ticket.saleId = toUUID(rs.getString("SaleId"));
        ticket.sourceOrderTicketId = toUUID(rs.getString("SourceOrderTicketId"));
        ticket.shopId = rs.getInt("ShopId");
        ticket.posId = rs.getInt("PosId");
        ticket.z = rs.getInt("Z");
        ticket.serie = rs.getString("Serie");
        ticket.number = rs.getInt("Number");
        ticket.controlCode = rs.getString("ControlCode");
        ticket.blockToPrint = rs.getString("BlockToPrint");
        ticket.roomId = rs.getInt("RoomId");
        ticket.tableId = rs.getInt("TableId");
        ticket.tableNumber = rs.getString("TableNumber");
        ticket.serviceTypeId = rs.getInt("ServiceTypeId");
        // The MustGroup column lands on the isGrouping field, and saveOrderTicket writes that
        // field back to the same column, so the flag round-trips.
        ticket.isGrouping = rs.getBoolean("MustGroup");
        return ticket;
    };

    @Inject
    public DaoOrderTicket() {
    }

    /**
     * The order tickets of a sale, by number.
     */
    public List<OrderTicket> getOrderTicketsFromDocument(UUID saleId) throws ConnectionException {
        // saleId must not be null, since its text form is the bound parameter; tickets come back
        // sorted by their Number within the sale.
        return getConnection().query("SELECT " + COLUMNS + " FROM OrderTicket WHERE SaleId = ? ORDER BY Number", MAPPER)
                .withParameters(saleId.toString()).go();
    }

    /**
     * The order ticket; null when there is none with that id.
     */
    public OrderTicket getOrderTicket(UUID orderTicketId) throws ConnectionException {
        return getConnection().getEntity("SELECT " + COLUMNS + " FROM OrderTicket WHERE OrderTicketId = ?", MAPPER)
                .withParameters(orderTicketId.toString()).go();
    }

    /**
     * Writes the order ticket issued for a sale (its SaleId and DocGuid), replacing the one with
     * the same id. A written ticket is still to be sent to the cloud and counted in a cash count.
     */
    public void saveOrderTicket(OrderTicket ticket) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", ticket.saleId == null ? null : ticket.saleId.toString());
        values.put("DocGuid", ticket.saleId == null ? null : ticket.saleId.toString());
        values.put("SourceOrderTicketId", ticket.sourceOrderTicketId == null ? null : ticket.sourceOrderTicketId.toString());
        values.put("ShopId", ticket.shopId);
        values.put("PosId", ticket.posId);
        values.put("Z", ticket.z);
        values.put("Serie", ticket.serie);
        values.put("Number", ticket.number);
        values.put("ControlCode", ticket.controlCode);
        values.put("BlockToPrint", ticket.blockToPrint);
        values.put("RoomId", ticket.roomId);
        values.put("TableId", ticket.tableId);
        values.put("TableNumber", ticket.tableNumber);
        values.put("ServiceTypeId", ticket.serviceTypeId);
        values.put("MustGroup", ticket.isGrouping);
        // A zero update count means no row has this id yet, so the id and the two false flags are
        // added and the row is inserted. An existing row keeps its IsCashCountAccounted and
        // IsSynchronized values. orderTicketId must not be null, because its text form is both the
        // update key and the inserted id.
        if (getConnection().update("OrderTicket", values, "OrderTicketId = ?", ticket.orderTicketId.toString()) == 0) {
            values.put("OrderTicketId", ticket.orderTicketId.toString());
            values.put("IsCashCountAccounted", false);
            values.put("IsSynchronized", false);
            getConnection().insert("OrderTicket", values);
        }
    }

    /**
     * Both null and "" mean no id; any other text must be a well-formed UUID, or UUID.fromString
     * throws IllegalArgumentException out of the mapper.
     */
    private static UUID toUUID(String value) {
        return value == null || value.isEmpty() ? null : UUID.fromString(value);
    }
}
