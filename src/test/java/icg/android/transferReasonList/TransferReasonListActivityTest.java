/*
 * Checks that creating a transfer reason from the configuration list reaches the cloud. A local
 * HttpServer answers setTransferReason with the id 4 and every other path with an empty body, and
 * a retail terminal is logged in and pointed at it. Touching New must start the editor with no
 * transferReasonId extra. The editor is then started from that same intent and a name is typed in.
 * Accept must finish it with RESULT_OK, the id 4 and a save request that carries the name.
 */
package icg.android.transferReasonList;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.transferReason.TransferReasonActivity;
import icg.android.transferReason.TransferReasonFrame;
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

/** The transfer reasons, listed from the configuration: New opens an empty reason that, once named, is saved in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TransferReasonListActivityTest {

    @Test
    public void createsATransferReason() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // The body "4" is what the editor must return as transferReasonId. An empty body for other
        // paths keeps any other request from failing on a missing answer.
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            return path.endsWith("/setTransferReason") ? "4".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            // The address is set before either screen starts, so every request the screens make
            // goes to this server.
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferReasonListActivity.class);
            intent.putExtra("isConfiguration", true);
            TransferReasonListActivity list = Terminal.start(TransferReasonListActivity.class, intent).get();
            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            // Robolectric records a started activity instead of launching it, so the editor is
            // started by hand from the captured intent.
            Intent created = shadowOf(list).getNextStartedActivity();
            assertEquals(TransferReasonActivity.class.getName(), created.getComponent().getClassName());
            // The lack of a transferReasonId extra is what marks the editor's reason as a new one.
            assertFalse(created.hasExtra("transferReasonId"));

            TransferReasonActivity editor = Terminal.start(TransferReasonActivity.class, created).get();
            Screens.touch(Shown.view(editor, TransferReasonFrame.class).getViewById(1));
            // The touch on view 1 started an input activity, which is answered here with RESULT_OK
            // and the value "Restock", as if the name had been typed.
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Restock"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            // The result is read only once the editor is finishing, so the save has had its answer
            // by then.
            SaleStart.waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The default of 0 makes a missing extra fail against the expected 4.
            assertEquals(4, shadowOf(editor).getResultIntent().getIntExtra("transferReasonId", 0));
            String saved = Cloud.lastRequest(requests, "/cloud/transferReasons/setTransferReason");
            assertTrue(saved, saved.contains("Restock"));
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges, and the
            // finally block does this even when an assertion fails.
            cloud.stop(0);
        }
    }
}
