/*
 * Starts the sales goals editor for shop 3 and year 2025 against a local HTTP server. The server
 * answers loadSalesGoals with a list holding one January goal of 1000 and answers every other path
 * with an empty body. Cloud.start records each request in the given list, so afterwards the test
 * reads back both the load request and the setSalesGoals request the accept menu sends.
 * SaleStart.waitFor bridges the gaps while the editor loads and finishes.
 */
package icg.android.salesGoalsEditor;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.salesGoal.SalesGoalList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sales goals editor the dashboard opens loads the goals of its shop and year from the cloud; the amount
 * typed on the number pad for a touched month is kept in the cloud with the goals of the other months.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SalesGoalsEditorActivityTest {

    @Test
    public void aMonthsGoalTypedIsKeptInTheCloud() throws Exception {
        SalesGoalList goals = new SalesGoalList();
        SalesGoal january = new SalesGoal();
        january.year = 2025;
        january.month = 1;
        january.setAmount(new BigDecimal("1000"));
        goals.list.add(january);
        byte[] reply = goals.serialize().getBytes();
        // A thread-safe list, because the server's threads add requests while the test thread
        // reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> path.endsWith("/loadSalesGoals") ? reply : new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // as the dashboard opens it for the shop and year it shows
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesGoalsEditorActivity.class)
                    .putExtra("shopId", 3).putExtra("shopName", "Centre").putExtra("year", 2025);
            SalesGoalsEditorActivity editor = Terminal.start(SalesGoalsEditorActivity.class, intent).get();
            SalesGoalsEditorFrame frame = Shown.view(editor, SalesGoalsEditorFrame.class);
            // Waits until combo box 1 shows the January goal formatted with a thousands separator
            // and two decimals, which shows the loaded goals reached the frame.
            SaleStart.waitFor(() -> "1,000.00".equals(frame.getComboBoxValue(1)));
            String loaded = Cloud.lastRequest(requests, "/cloud/sales/loadSalesGoals");
            assertTrue(loaded, loaded.contains("shopId=3") && loaded.contains("year=2025"));

            // The touched view has id 3, and the saved request shows the typed amount under month
            // 3.
            Screens.touch(frame.findViewById(3));
            Screens.pressKeys(Shown.view(editor, NumericKeyboard.class), "1", "5", "0", "0", NumericKeyboard.INTRO_KEY);
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            SaleStart.waitFor(editor::isFinishing);

            assertEquals(Screens.shownMessage(editor), Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // Whitespace between tags is removed so the contains checks match however the XML is
            // indented.
            String saved = Cloud.lastRequest(requests, "/cloud/sales/setSalesGoals").replaceAll(">\\s+<", "><");
            // January keeps its loaded 1000 beside the new March 1500, so the save carries every
            // month's goal, not only the edited one.
            assertTrue(saved, saved.contains("<month>1</month><day>0</day><amount>1000</amount>"));
            assertTrue(saved, saved.contains("<month>3</month><day>0</day><amount>1500</amount>"));
            assertTrue(saved, saved.contains("<shopId>3</shopId>"));
        } finally {
            cloud.stop(0);
        }
    }
}
