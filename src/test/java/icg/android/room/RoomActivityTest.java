package icg.android.room;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.ScreenHelper;
import icg.android.controls.MenuItem;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.kitchenPrint.KitchenPrintManagerTest;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.document.DocumentActivity;
import icg.android.start.R;
import icg.android.tableShift.MainMenuTableShift;
import icg.android.tableShift.TableShiftActivity;
import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A waiter taps a free table of the floor plan and its sale opens. A waiter moves an occupied table's
 * sale to another table. A waiter fires a course. The terminal is its own hub (hub model 1 served by pos 1), as seller selection leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    public static RoomActivity startRoom() throws Exception {
        floorPlan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class);
        intent.putExtra("hasDeposit", false);
        return Terminal.start(RoomActivity.class, intent).get();
    }

    /** A logged-in restaurant terminal that is its own hub, with room 1 holding free tables 1 to 3. */
    public static IConfiguration floorPlan() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.REST);
        // a landscape terminal, as the start measured its screen
        ScreenHelper.screenWidth = 1280;
        ScreenHelper.screenHeight = 800;
        ScreenHelper.isHorizontal = true;
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        Terminal.insert("Room", "RoomId", 1, "Name", "Terrace");
        for (int table = 1; table <= 3; table++)
            Terminal.insert("RoomElement", "RoomId", 1, "ElementId", table, "Name", String.valueOf(table), "Type", 1,
                    "XPosition", 150 * table, "YPosition", 10, "DefaultNumberOfCovers", 2, "MasterElementId", 0);
        Terminal.database().execSQL("UPDATE Pos SET DefaultRoomId = 1");
        configuration.load();
        return configuration;
    }

    private static Intent nextScreen(RoomActivity room) {
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Terminal.idle();
            next = shadowOf(room).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void tappedTableOpensItsSale() throws Exception {
        RoomActivity room = startRoom();

        room.onRoomItemSelected(2);

        Intent sale = nextScreen(room);
        assertNotNull(sale);
        assertEquals(DocumentActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(1, sale.getIntExtra("roomId", 0));
        assertEquals(2, sale.getIntExtra("tableId", 0));
        assertEquals(2, sale.getIntExtra("coverNumber", 0));
    }

    /** The waiter fires the second course of a table; only the printer of that course's lines is told. */
    @Test
    public void firedCourseIsPrintedInTheKitchen() throws Exception {
        KitchenPrintManagerTest.kitchen(floorPlan());
        SaleEditor editor = Sales.editor();
        Document sale = Sales.newSale(1);
        editor.addLineByProductId(sale, KitchenPrintManagerTest.SANDWICH, KitchenPrintManagerTest.SANDWICH, 1);
        sale.getLines().get(0).kitchenOrder = 1;
        sale.getLines().get(1).kitchenOrder = 2;
        sale.getHeader().roomId = 1;
        sale.getHeader().tableId = 2;
        sale.setModified(true);
        assertTrue(editor.save(sale));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class);
        intent.putExtra("hasDeposit", false);
        RoomActivity room = Terminal.start(RoomActivity.class, intent).get();

        // the course the waiter keys in after choosing "march" on the table
        Field model = RoomActivity.class.getDeclaredField("marchOrderModel");
        model.setAccessible(true);
        ((MarchOrderModel) model.get(room)).marchOrder(Collections.singletonList(sale), 2, false);

        Map<Integer, String> jobs = KitchenPrintManagerTest.jobs(1);
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(2).startsWith("kitchen.local "));
        // a march ticket: the table and the course to start; the bar, whose coffee is course 1, gets nothing
        assertTrue(jobs.get(2).contains("Terrace - 2"));
        assertTrue(jobs.get(2).contains("ORDER 2"));
    }

    @Test
    public void occupiedTableIsMovedToAnother() throws Exception {
        RoomActivity room = startRoom();
        Terminal.insert("HubSale", "RoomId", 1, "TableId", 1, "SaleId", "0b7e6d3c-1f2a-4c5b-8d9e-0a1b2c3d4e5f",
                "ShopId", Terminal.SHOP, "PosId", Terminal.POS, "CashierId", Terminal.SELLER, "NetAmount", 3.0);

        room.onRoomItemLongClick(1, 0, 0, true, false, true, true, false, false, false, false, false, 1);
        Field popups = RoomActivity.class.getDeclaredField("roomPopups");
        popups.setAccessible(true);
        room.onMenuSelected(((icg.android.room.popups.RoomPopups) popups.get(room)).getTableOptionsPopup(), 15);
        for (int i = 0; i < 10; i++) Terminal.idle();
        room.onRoomItemSelected(3);

        Intent shift = nextScreen(room);
        assertNotNull(shift);
        assertEquals(TableShiftActivity.class.getName(), shift.getComponent().getClassName());
        assertEquals(1, shift.getIntExtra("sourceTableId", 0));
        assertEquals(3, shift.getIntExtra("targetTableId", 0));
        assertEquals(1, shift.getIntExtra("targetRoomId", 0));
    }

    /** The table's held sale, already paid by card, goes whole to a free table through the shift screen. */
    @Test
    public void heldSaleWithACardPaymentIsShiftedToAFreeTable() throws Exception {
        RoomActivity room = startRoom();
        Terminal.insert("PaymentMean", "PaymentMeanId", 2, "Name", "Card", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY);
        Document sale = Sales.newSale(2);
        sale.getHeader().roomId = 1;
        sale.getHeader().tableId = 1;
        DocumentPaymentMean card = sale.getPaymentMeans().get(0);
        card.paymentMeanId = 2;
        card.cardNum = "************4242";
        card.authorizationId = "A1";
        Field model = RoomActivity.class.getDeclaredField("marchOrderModel");
        model.setAccessible(true);
        Field proxy = MarchOrderModel.class.getDeclaredField("hubProxy");
        proxy.setAccessible(true);
        ((HubProxy) proxy.get(model.get(room))).setSaleOnHoldSync(Collections.singletonList(sale), "", true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableShiftActivity.class);
        intent.putExtra("sourceRoomId", 1);
        intent.putExtra("sourceTableId", 1);
        intent.putExtra("targetRoomId", 1);
        intent.putExtra("targetTableId", 3);
        TableShiftActivity shift = Terminal.start(TableShiftActivity.class, intent).get();
        MainMenu menu = shift.findViewById(R.id.mainMenu);
        SaleStart.waitFor(() -> shift.findViewById(R.id.splitViewer).getVisibility() == View.VISIBLE);
        touch(menu, MainMenuTableShift.MOVE_ALL);
        touch(menu, MainMenu.ACCEPT);
        SaleStart.waitFor(shift::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(shift).getResultCode());
        // the lines are held on table 3 now
        try (Cursor held = Terminal.database().query("SELECT DISTINCT S.TableId FROM HubSale S INNER JOIN HubSaleLine L ON L.SaleId = S.SaleId")) {
            assertTrue(held.moveToFirst());
            assertEquals(3, held.getInt(0));
            assertEquals(1, held.getCount());
        }
    }

    /** The next test starts as a fresh program, which takes the screen for landscape until the start measures it. */
    @After
    public void landscapeAgain() {
        ScreenHelper.isHorizontal = true;
    }

    /** In portrait, the waiter keys a table number on the keypad; "-", "." and "-" leave a lone dot, which is no table. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void tableNumberOfALoneDotOpensNoTable() throws Exception {
        floorPlan();
        ScreenHelper.screenWidth = 800;
        ScreenHelper.screenHeight = 1280;
        ScreenHelper.isHorizontal = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class);
        intent.putExtra("hasDeposit", false);
        RoomActivity room = Terminal.start(RoomActivity.class, intent).get();

        // the room selector button of the floor plan opens the keypad for a table number
        room.onRoomSelectorButtonClick();
        Terminal.idle();
        pressKeys(room.newKeyboard, "-", ".", "-", NumericKeyPad.INTRO_KEY);

        assertFalse(room.newKeyboard.isDisplayVisible());
        assertNull(nextScreen(room));
    }

    /** Touches the keys of the keypad one after the other, where the keypad draws them (below its open display). */
    private static void pressKeys(NumericKeyPad keypad, String... keys) throws Exception {
        Field keyList = NumericKeyPad.class.getDeclaredField("keyList");
        Field display = NumericKeyPad.class.getDeclaredField("extraDisplayHeight");
        keyList.setAccessible(true);
        display.setAccessible(true);
        for (String key : keys)
            for (Object item : (List<?>) keyList.get(keypad)) {
                Field name = item.getClass().getDeclaredField("key");
                Field bounds = item.getClass().getDeclaredField("bounds");
                name.setAccessible(true);
                bounds.setAccessible(true);
                if (key.equals(name.get(item))) {
                    RectF rect = (RectF) bounds.get(item);
                    Screens.touch(keypad, rect.centerX(), rect.centerY() + display.getInt(keypad));
                    break;
                }
            }
    }

    private static void touch(MainMenu menu, int itemId) {
        MenuItem item = menu.getItemById(itemId);
        Rect bounds = new Rect(item.position.x, item.position.y, item.position.x + item.itemWidth, item.position.y + item.itemHeight);
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        Terminal.idle();
    }
}
