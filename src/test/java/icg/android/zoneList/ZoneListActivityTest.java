package icg.android.zoneList;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.zone.ZoneActivity;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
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
 * The back-office list shows the delivery zones of this shop only; a touched zone opens in the zone editor,
 * New opens an empty one that is saved in the cloud; Close leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ZoneListActivityTest {

    @Test
    public void editsTheZonesOfThisShop() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            return path.endsWith("/setZone") ? "<zone><zoneId>3</zoneId><name>Beach</name></zone>".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // Zone 1 is linked to this shop and zone 2 only to shop 2, so the list must show the
            // first and hide the second.
            Terminal.insert("Zone", "ZoneId", 1, "Name", "Centre", "MinOrderAmountFreeDelivery", 20.0);
            Terminal.insert("ShopZone", "ZoneId", 1, "ShopId", Terminal.SHOP);
            Terminal.insert("Zone", "ZoneId", 2, "Name", "Harbour");
            Terminal.insert("ShopZone", "ZoneId", 2, "ShopId", 2);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneListActivity.class);
            intent.putExtra("isConfiguration", true);
            ZoneListActivity list = Terminal.start(ZoneListActivity.class, intent).get();
            // Lets the list finish loading before its text is checked.
            Terminal.idle();
            assertFalse(Screens.showsText(list, "Harbour"));
            assertTrue(Screens.touchText(list, "Centre"));
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(ZoneActivity.class.getName(), edit.getComponent().getClassName());
            // The default 0 makes a missing zoneId fail here, since the touched zone's id is 1.
            assertEquals(1, edit.getIntExtra("zoneId", 0));

            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            Intent created = shadowOf(list).getNextStartedActivity();
            assertEquals(ZoneActivity.class.getName(), created.getComponent().getClassName());
            // Unlike the touched zone's intent, the New intent carries no zoneId at all.
            assertFalse(created.hasExtra("zoneId"));

            // The editor is started from that very intent, so it opens as the list would open it.
            ZoneActivity editor = Terminal.start(ZoneActivity.class, created).get();
            Terminal.idle();
            // Touching the view with id 101 must open the keyboard input screen, which is checked
            // next.
            Screens.touch(editor.findViewById(101));
            Intent keyboard = shadowOf(editor).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
            // Hands the editor the keyboard's result as if that screen had returned Beach under
            // value.
            shadowOf(editor).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Beach"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            // The save runs off the main looper, so waitFor idles up to 40 times until the editor
            // finishes.
            SaleStart.waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // Requests are noted with their body decoded, so the name can be matched as plain XML;
            // lastRequest fails the test if setZone was never called.
            String saved = Cloud.lastRequest(requests, "/cloud/zones/setZone");
            assertTrue(saved, saved.contains("<name>Beach</name>"));

            assertTrue(Screens.touchMenu(list, MainMenu.CLOSE));
            assertTrue(list.isFinishing());
            // Close leaves without a result, so the caller sees RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        } finally {
            cloud.stop(0);
        }
    }
}
