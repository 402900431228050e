package icg.android.database.models.roomState;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.room.RoomElementState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * The state of the tables of the rooms: the last one the hub gave for each room (its kitchen
 * orders kept in the local sales on hold), or, without it, the one the local sales give.
 */
public class RoomStateEditor {

    private static final Map<Integer, List<RoomElementState>> roomStates = new ConcurrentHashMap<>();

    private final IConfiguration configuration;
    private final DaoRoomState daoRoomState;
    private final DaoSale daoSale;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public RoomStateEditor(IConfiguration configuration, DaoRoomState daoRoomState, DaoSale daoSale, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoRoomState = daoRoomState;
        this.daoSale = daoSale;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Keeps the state of the room the hub gave.
     */
    public void updateState(List<RoomElementState> states, int roomId) {
        List<RoomElementState> roomState = states == null ? new ArrayList<>() : new ArrayList<>(states);
        roomStates.put(roomId, roomState);
        for (RoomElementState state : roomState) {
            try {
                if (state.orderNumber > 0 && daoRoomState.existsTableState(null, state.roomId, state.elementId))
                    daoRoomState.updateTableKitchenState(state);
            } catch (Exception e) {
                globalAuditManager.audit("ROOM STATE - EXCEPTION", e.getMessage());
            }
        }
    }

    /**
     * The state of the tables of the room: the last the hub gave, or the one of the local sales.
     */
    public List<RoomElementState> getRoomState(int roomId) {
        List<RoomElementState> roomState = roomStates.get(roomId);
        if (roomState != null)
            return new ArrayList<>(roomState);
        try {
            return daoSale.getRoomElementStateOfRoom(roomId);
        } catch (Exception e) {
            globalAuditManager.audit("ROOM STATE - EXCEPTION", e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Works out, from the local sales, the state of a table while the hub cannot be reached, and
     * keeps it as the table's state; null when the sales cannot be read.
     */
    public RoomElementState updateTableStateOffLine(int roomId, int tableId) {
        try {
            RoomElementState state = new RoomElementState();
            state.roomId = roomId;
            state.elementId = tableId;
            state.numberOfDocuments = daoSale.getNumberOfSalesOnHold(roomId, tableId);
            state.state = daoSale.getTableState(roomId, tableId);
            state.sellerId = daoSale.getSellerIdOfSalesOnHold(roomId, tableId);
            state.ownerPosId = configuration.getPos().posId;

            List<RoomElementState> roomState = roomStates.get(roomId);
            if (roomState != null) {
                List<RoomElementState> updated = new ArrayList<>();
                for (RoomElementState item : roomState) {
                    if (item.elementId != tableId)
                        updated.add(item);
                }
                updated.add(state);
                roomStates.put(roomId, updated);
            }
            return state;
        } catch (Exception e) {
            globalAuditManager.audit("ROOM STATE - EXCEPTION", e.getMessage());
            return null;
        }
    }
}
