/*
 * Lists a bonus pack from the terminal database on the bonus list screen, opens it in the bonus
 * editor and changes its units. A local HttpServer from Cloud answers the cloud calls and records
 * them in requests. The test then checks both the saved request and the Product row on the
 * terminal.
 */
package icg.android.bonus;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bonus packs of the database, listed from the configuration: a touched one opens in the bonus editor over
 * the products the cloud says it is consumed with; its units, typed, are saved in the cloud and on the terminal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BonusListActivityTest {

    @Test
    public void editsABonusPack() throws Exception {
        // A CopyOnWriteArrayList, because the server's thread adds requests while the test thread
        // reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            // loadBonusProducts answers with one product, Massage, at position 0 for size 8;
            // saveBonus answers 7; other paths get an empty body.
            if (path.endsWith("/loadBonusProducts"))
                return "<BonusProductList><bonusProduct><position>0</position><productSizeId>8</productSizeId><name>Massage</name></bonusProduct></BonusProductList>".getBytes(StandardCharsets.UTF_8);
            return path.endsWith("/saveBonus") ? "7".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            SaleStart.product(7, "Ten massages", 90);
            // Marks product 7 as a bonus pack of 5 units, the value the edit later changes to 10.
            Terminal.database().execSQL("UPDATE Product SET IsBonus = 1, BonusUnits = 5 WHERE ProductId = 7");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BonusListActivity.class);
            intent.putExtra("isConfiguration", true);
            BonusListActivity list = Terminal.start(BonusListActivity.class, intent).get();
            SaleStart.waitFor(() -> Screens.showsText(list, "Ten massages"));
            // Touching the pack must start BonusActivity; the test then starts that intent by
            // hand, because Robolectric does not launch it.
            assertTrue(Screens.touchText(list, "Ten massages"));
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(BonusActivity.class.getName(), edit.getComponent().getClassName());

            BonusActivity editor = Terminal.start(BonusActivity.class, edit).get();
            SaleStart.waitFor(() -> Screens.showsText(editor, "Massage"));
            assertTrue(Screens.showsText(editor, "Massage"));
            // The units combo opens a keyboard screen, which is answered with 10.
            Screens.touch(Shown.view(editor, BonusFrame.class).getViewById(BonusFrame.UNITS_COMBO));
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "10"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            SaleStart.waitFor(editor::isFinishing);
            // If the result is not OK, the shown message, if any, becomes the failure text.
            assertEquals(Screens.shownMessage(editor), Activity.RESULT_OK, shadowOf(editor).getResultCode());
            String saved = Cloud.lastRequest(requests, "/cloud/bonus/saveBonus");
            // The saved request must carry the new units and both the pack's name and the
            // product's name.
            assertTrue(saved, saved.contains("<bonusUnits>10</bonusUnits>") && saved.contains("Ten massages") && saved.contains("Massage"));
            // The terminal's own Product row holds 10 units too, no longer the 5 set above.
            try (Cursor row = Terminal.database().query("SELECT BonusUnits FROM Product WHERE ProductId = 7")) {
                assertTrue(row.moveToFirst());
                assertEquals(10, row.getInt(0));
            }
        } finally {
            cloud.stop(0);
        }
    }
}
