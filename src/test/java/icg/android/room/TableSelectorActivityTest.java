/*
 * Drives the table selector on a seeded floor plan and checks what it hands back. The selector
 * helper seeds room 1 through RoomActivityTest.floorPlan and puts a hub sale on table 3. It then
 * starts the activity with the allowTableOccupied flag and the current POS. Each test picks a
 * table through onRoomItemSelected, then waitFor polls until the activity finishes or the rounds
 * run out.
 */
package icg.android.room;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import icg.testing.Screens;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A table is picked on the floor plan and handed back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class TableSelectorActivityTest {

    private static TableSelectorActivity selector(boolean allowTableOccupied) throws Exception {
        RoomActivityTest.floorPlan();
        // Table 3 is the table the refusal test picks, and this sale is what makes it occupied.
        // Table 2, picked by the other test, carries no sale.
        Terminal.insert("HubSale", "RoomId", 1, "TableId", 3, "SaleId", "0b7e6d3c-1f2a-4c5b-8d9e-0a1b2c3d4e53",
                "ShopId", Terminal.SHOP, "PosId", Terminal.POS, "CashierId", Terminal.SELLER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableSelectorActivity.class);
        intent.putExtra("allowTableOccupied", allowTableOccupied);
        intent.putExtra("currentPosId", Terminal.POS);
        return Terminal.start(TableSelectorActivity.class, intent).get();
    }

    /**
     * Polls at most 20 idle rounds and stops as soon as the activity is finishing. When the pick
     * is refused the activity never finishes, so all 20 rounds run before the assertions check
     * that it stayed open.
     */
    private static void waitFor(TableSelectorActivity selector) {
        for (int i = 0; i < 20 && !selector.isFinishing(); i++)
            Terminal.idle();
    }

    @Test
    public void pickedTableIsReturned() throws Exception {
        // as the sale list asks for a table to move a sale to
        TableSelectorActivity selector = selector(true);

        selector.onRoomItemSelected(2);
        waitFor(selector);

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        // The result carries lists of ids. One pick gives one-element lists: room 1 and table 2.
        assertEquals(Arrays.asList(1), result.getIntegerArrayListExtra("roomIds"));
        assertEquals(Arrays.asList(2), result.getIntegerArrayListExtra("tableIds"));
    }

    @Test
    public void occupiedTableIsRefusedWhenOnlyFreeOnesMayBePicked() throws Exception {
        // as the kiosk asks for the table to park a sale at
        TableSelectorActivity selector = selector(false);

        selector.onRoomItemSelected(3);
        waitFor(selector);

        assertFalse(selector.isFinishing());
        String shown = Screens.shownMessage(selector);
        assertTrue(shown, shown != null && shown.contains(icg.cloud.messages.MsgCloud.getMessage("TableOccupied")));
    }
}
