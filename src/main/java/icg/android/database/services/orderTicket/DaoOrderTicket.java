package icg.android.database.services.orderTicket;

import icg.android.database.services.DaoBase;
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

    @Inject
    public DaoOrderTicket() {
    }

    /**
     * The order tickets of a sale, by number.
     */
    public List<OrderTicket> getOrderTicketsFromDocument(UUID saleId) throws ConnectionException {
        return getConnection().query("SELECT OrderTicketId, SaleId, SourceOrderTicketId, ShopId, PosId, Z, Serie, Number, ControlCode, BlockToPrint, \n" +
                " RoomId, TableId, TableNumber, ServiceTypeId, MustGroup \n" +
                " FROM OrderTicket WHERE SaleId = ? ORDER BY Number", rs -> {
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
            ticket.isGrouping = rs.getBoolean("MustGroup");
            return ticket;
        }).withParameters(saleId.toString()).go();
    }

    private static UUID toUUID(String value) {
        return value == null || value.isEmpty() ? null : UUID.fromString(value);
    }
}
