/*
 * Checks the room controller's table rules on room 1 of the seeded floor plan. Each test starts
 * the room screen and takes its private controller by reflection. It writes rows straight into
 * HubSale or HubSaleLock, or acts through the controller. Results are read back through the
 * controller's hub proxy (states) or by querying RoomElement directly (masterOf). The tests cover
 * per-table document counts, locks and subtotal flags, moving a sale to another table, and merging
 * then separating tables.
 */
package icg.android.roomEditor;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.room.RoomActivity;
import icg.android.room.RoomActivityTest;
import icg.testing.Terminal;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.IntegerList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The table rules the floor plan rests on: table states from the local hub, moves, merges and separations. */
@RunWith(RobolectricTestRunner.class)
public class RoomControllerTest {

    /**
     * Reflection reaches the controller field that RoomActivity keeps private. The test therefore
     * works on the same instance the screen built.
     */
    private static RoomController controllerOf(RoomActivity room) throws Exception {
        Field field = RoomActivity.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (RoomController) field.get(room);
    }

    private static Map<Integer, RoomElementState> states(RoomController controller) {
        // Fails the test unless the hub proxy answers OK. The states are keyed by element id, so a
        // table absent from the answer maps to null.
        CommandResult result = controller.getHubProxy().getRoomState(1, false);
        assertEquals(ExecutionResult.OK, result.executionResult);
        Map<Integer, RoomElementState> states = new HashMap<>();
        for (RoomElementState state : ((RoomElementStateList) result.resultData).list)
            states.put(state.elementId, state);
        return states;
    }

    private static int masterOf(int table) {
        // The assertion on moveToFirst fails the test when the table has no RoomElement row. A
        // table that follows no master reads 0, as master table 1 does after the merge.
        try (Cursor row = Terminal.database().query("SELECT MasterElementId FROM RoomElement WHERE RoomId = 1 AND ElementId = " + table)) {
            assertTrue(row.moveToFirst());
            return row.getInt(0);
        }
    }

    @Test
    public void tableStatesFollowSalesLocksAndSubtotals() throws Exception {
        RoomController controller = controllerOf(RoomActivityTest.startRoom());
        // Tables 1 and 2 each test one rule. Table 1 gets two sales that are not subtotalized, and
        // table 2 gets one subtotalized sale. Table 3 gets no sale, only the lock row below with
        // POS 2 and seller 7.
        Terminal.insert("HubSale", "RoomId", 1, "TableId", 1, "SaleId", "0b7e6d3c-1f2a-4c5b-8d9e-0a1b2c3d4e51",
                "ShopId", Terminal.SHOP, "PosId", Terminal.POS, "CashierId", Terminal.SELLER, "IsSubTotalized", 0);
        Terminal.insert("HubSale", "RoomId", 1, "TableId", 1, "SaleId", "0b7e6d3c-1f2a-4c5b-8d9e-0a1b2c3d4e52",
                "ShopId", Terminal.SHOP, "PosId", Terminal.POS, "CashierId", Terminal.SELLER, "IsSubTotalized", 0);
        Terminal.insert("HubSale", "RoomId", 1, "TableId", 2, "SaleId", "0b7e6d3c-1f2a-4c5b-8d9e-0a1b2c3d4e53",
                "ShopId", Terminal.SHOP, "PosId", Terminal.POS, "CashierId", Terminal.SELLER, "IsSubTotalized", 1);
        Terminal.insert("HubSaleLock", "RoomId", 1, "TableId", 3, "LockPosId", 2, "LockSellerId", 7);

        Map<Integer, RoomElementState> states = states(controller);
        assertEquals(2, states.get(1).numberOfDocuments);
        assertFalse(states.get(1).isSubtotalized());
        assertFalse(states.get(1).isLocked);
        assertTrue(states.get(2).isSubtotalized());
        // The arguments are room 1 then the table. Table 2's only sale is subtotalized, while
        // neither of table 1's two sales is.
        assertTrue(controller.checkIfDocumentIsSubtotalized(1, 2));
        assertFalse(controller.checkIfDocumentIsSubtotalized(1, 1));
        assertTrue(states.get(3).isLocked);
        // A lock alone counts as no document: table 3 is locked yet reports zero.
        assertEquals(0, states.get(3).numberOfDocuments);
    }

    @Test
    public void movedSaleLeavesItsTableFree() throws Exception {
        RoomController controller = controllerOf(RoomActivityTest.startRoom());
        Terminal.insert("HubSale", "RoomId", 1, "TableId", 1, "SaleId", "0b7e6d3c-1f2a-4c5b-8d9e-0a1b2c3d4e51",
                "ShopId", Terminal.SHOP, "PosId", Terminal.POS, "CashierId", Terminal.SELLER, "Alias", "1");

        // After this call the existing HubSale row has TableId 3 and Alias "3". Table 1 reports no
        // documents and table 3 reports one, so the move adds no second sale.
        controller.changeRoomAndTable(1, 1, 1, 3, "3");

        Map<Integer, RoomElementState> states = states(controller);
        assertEquals(0, states.get(1).numberOfDocuments);
        assertEquals(1, states.get(3).numberOfDocuments);
        try (Cursor sale = Terminal.database().query("SELECT TableId, Alias FROM HubSale")) {
            assertTrue(sale.moveToFirst());
            assertEquals(3, sale.getInt(0));
            assertEquals("3", sale.getString(1));
        }
    }

    @Test
    public void mergedTablesFollowTheirMasterUntilSeparated() throws Exception {
        RoomController controller = controllerOf(RoomActivityTest.startRoom());

        IntegerList merged = new IntegerList();
        merged.setList(new java.util.ArrayList<>(Arrays.asList(1, 2, 3)));
        // Tables 1, 2 and 3 are merged with 1 as master. The master keeps MasterElementId 0 while
        // 2 and 3 point to 1, so the merged list may include the master itself.
        controller.onTablesMerged(1, 1, merged);
        assertEquals(0, masterOf(1));
        assertEquals(1, masterOf(2));
        assertEquals(1, masterOf(3));

        // Separating by the master's id resets every member to 0, not only the master.
        controller.onTableSeparated(1, 1);
        assertEquals(0, masterOf(1));
        assertEquals(0, masterOf(2));
        assertEquals(0, masterOf(3));
    }
}
