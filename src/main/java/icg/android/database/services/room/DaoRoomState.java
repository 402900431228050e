package icg.android.database.services.room;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.room.RoomElementState;

import javax.inject.Inject;

/**
 * The state of the tables as the hub of this terminal keeps it: a table is in use while the hub
 * holds a sale on it (HubSale), and each sale carries the number and preparation of its kitchen
 * order.
 */
public class DaoRoomState extends DaoBase {

    @Inject
    public DaoRoomState() {
    }

    /**
     * True when the hub holds a sale on the table. connection may be null to use the current one.
     */
    public boolean existsTableState(DatabaseConnection connection, int roomId, int elementId) throws ConnectionException {
        DatabaseConnection db = connection != null ? connection : getConnection();
        Number count = db.getNumber("SELECT COUNT(*) FROM HubSale WHERE RoomId = ? AND TableId = ?", 0).withParameters(roomId, elementId).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * Stores the kitchen order number and preparation of the sales on the table.
     */
    public void updateTableKitchenState(RoomElementState state) throws ConnectionException {
        getConnection().execute("UPDATE HubSale SET OrderNumber = ?, OrderPrepared = ? WHERE RoomId = ? AND TableId = ?")
                .withParameters(state.orderNumber, state.orderPrepared, state.roomId, state.elementId).go();
    }
}
