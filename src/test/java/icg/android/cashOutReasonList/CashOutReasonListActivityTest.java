/*
 * Drives the payment reason list and its editor end to end against a local HTTP server that
 * returns one serialized reason for /loadCashOutReasons and the id 2 for /setCashOutReason,
 * recording each request. The test waits for the loaded name, presses New and checks the intent
 * the list starts. It then opens the editor from that same intent, answers its name prompt and
 * accepts. The editor must finish with RESULT_OK and the id the server returned, and the last save
 * request must carry the typed name.
 */
package icg.android.cashOutReasonList;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.cashOutReason.CashOutReasonActivity;
import icg.android.cashOutReason.CashOutReasonFrame;
import icg.android.controls.MainMenu;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashOutReason.CashOutReasonList;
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

/** The payment reasons of the cloud, listed from the configuration: New opens an empty reason that, once named, is saved in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CashOutReasonListActivityTest {

    @Test
    public void createsAPaymentReason() throws Exception {
        CashOutReason bank = new CashOutReason();
        bank.cashOutReasonId = 1;
        bank.setName("Bank deposit");
        CashOutReasonList reasons = new CashOutReasonList();
        reasons.getList().add(bank);
        byte[] reasonList = reasons.serialize().getBytes(StandardCharsets.UTF_8);
        // A CopyOnWriteArrayList lets requests be added from the server's thread while the test
        // thread reads the list.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadCashOutReasons")) return reasonList;
            // The body "2" is the id the editor is expected to hand back in its result intent.
            return path.endsWith("/setCashOutReason") ? "2".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashOutReasonListActivity.class);
            intent.putExtra("isConfiguration", true);
            CashOutReasonListActivity list = Terminal.start(CashOutReasonListActivity.class, intent).get();
            // The list loads asynchronously, so the name is waited for before it is asserted.
            SaleStart.waitFor(() -> Screens.showsText(list, "Bank deposit"));
            assertTrue(Screens.showsText(list, "Bank deposit"));
            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            Intent created = shadowOf(list).getNextStartedActivity();
            assertEquals(CashOutReasonActivity.class.getName(), created.getComponent().getClassName());
            // With no cashOutReasonId extra, the editor is opened for a new reason instead of an
            // existing one.
            assertFalse(created.hasExtra("cashOutReasonId"));

            CashOutReasonActivity editor = Terminal.start(CashOutReasonActivity.class, created).get();
            // Touching view 1 of the frame starts an input activity. receiveResult answers that
            // pending intent with "Supplier payment" under the "value" key, as if it had been
            // typed.
            Screens.touch(Shown.view(editor, CashOutReasonFrame.class).getViewById(1));
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Supplier payment"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            // Waiting until the editor is finishing also lets the save request reach the server
            // before the recorded requests are checked.
            SaleStart.waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals(2, shadowOf(editor).getResultIntent().getIntExtra("cashOutReasonId", 0));
            String saved = Cloud.lastRequest(requests, "/cloud/cashOutReasons/setCashOutReason");
            assertTrue(saved, saved.contains("Supplier payment"));
        } finally {
            cloud.stop(0);
        }
    }
}
