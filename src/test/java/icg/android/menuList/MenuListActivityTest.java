/*
 * One test walks from the menu list to the editor and back. An in-process server records each
 * request, answers /setMenu with a menuResponse naming product 5 and size 5, and gives other paths
 * empty bodies. Product 5 is seeded and flagged IsMenu so the list shows it. The editor is started
 * from the intent the list emitted, and the keyboard result supplies the new name. The list then
 * receives the editor's result and reloads, and New is checked to start the editor without a
 * productId. The server is stopped in finally.
 */
package icg.android.menuList;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.menu.MenuActivity;
import icg.android.menu.MenuFrame;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menus screen, opened from the back-office menu, lists the menus of the database; a touched menu opens
 * in the menu editor, whose renamed menu is saved in the cloud and on the terminal and shown when the list loads
 * again; New opens an empty menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MenuListActivityTest {

    @Test
    public void editsTheMenus() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            // The reply carries ids 5 and 5, the same product and size seeded below, so the saved
            // menu refers to the product already on the terminal.
            return path.endsWith("/setMenu") ? "<menuResponse><productId>5</productId><productSizeId>5</productSizeId></menuResponse>".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            SaleStart.product(5, "Lunch", 12);
            // Raw SQL flags product 5 with IsMenu = 1 after seeding; the list below must show
            // Lunch and not Coffee.
            Terminal.database().execSQL("UPDATE Product SET IsMenu = 1 WHERE ProductId = 5");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuListActivity.class);
            intent.putExtra("isConfiguration", true);
            MenuListActivity list = Terminal.start(MenuListActivity.class, intent).get();
            Terminal.idle();
            assertFalse(Screens.showsText(list, "Coffee"));
            assertTrue(Screens.touchText(list, "Lunch"));
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(MenuActivity.class.getName(), edit.getComponent().getClassName());
            // The list passes the touched menu's id as productId; 0 is the default, so a missing
            // extra fails.
            assertEquals(5, edit.getIntExtra("productId", 0));

            // Robolectric records the started intent without opening the screen, so the editor is
            // started by hand from that intent.
            MenuActivity editor = Terminal.start(MenuActivity.class, edit).get();
            Terminal.idle();
            // Touching the MenuFrame view with id 101 must start keyboardInputActivity, whose
            // "value" result renames the menu.
            Screens.touch(Shown.view(editor, MenuFrame.class).getViewById(101));
            Intent keyboard = shadowOf(editor).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
            shadowOf(editor).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Daily lunch"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            SaleStart.waitFor(editor::isFinishing);
            // The editor's shown message is the failure text, so an unsuccessful save reports what
            // the editor displayed.
            assertEquals(Screens.shownMessage(editor), Activity.RESULT_OK, shadowOf(editor).getResultCode());
            String saved = Cloud.lastRequest(requests, "/cloud/menus/setMenu");
            assertTrue(saved, saved.contains("Daily lunch"));

            // Handing RESULT_OK back to the list for the edit intent, with no data, makes it load
            // the menus again.
            shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
            Terminal.idle();
            // The database row confirms the terminal also stored the new name, beyond the cloud
            // request checked above.
            try (Cursor cursor = Terminal.database().query("SELECT Name FROM Product WHERE ProductId = 5")) {
                assertTrue(cursor.moveToFirst());
                assertEquals("Daily lunch", cursor.getString(0));
            }
            assertTrue(Screens.showsText(list, "Daily lunch"));

            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            Intent created = shadowOf(list).getNextStartedActivity();
            assertEquals(MenuActivity.class.getName(), created.getComponent().getClassName());
            // An intent without productId is how New differs from the edit intent checked above.
            assertFalse(created.hasExtra("productId"));
        } finally {
            cloud.stop(0);
        }
    }
}
