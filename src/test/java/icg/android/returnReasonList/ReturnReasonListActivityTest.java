/*
 * Opens the return-reason list as configuration against a local cloud server. The server always
 * returns the same one-page list containing reason 3, "Broken", returns that reason when it is
 * loaded on its own, and answers "3" to a save. Touching the row starts the editor with id 3; the
 * name is changed to "Damaged" through the keyboard screen and accepted. The test then checks the
 * save request, hands the editor's result back to the list, and waits for the list to reload.
 * Finally it checks that the reason is listed only once and that a new reason with no name is
 * refused.
 */
package icg.android.returnReasonList;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.returnReason.ReturnReasonActivity;
import icg.android.returnReason.ReturnReasonFrame;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.returnReason.ReturnReasonList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The return reasons of the cloud, listed from the configuration: a touched reason opens in its editor, whose
 * renamed reason is saved in the cloud and listed again once; a reason needs a name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ReturnReasonListActivityTest {

    @Test
    public void renamesAReturnReason() throws Exception {
        // A single reason with id 3; totalNumPages = 1 makes the list a single page.
        ReturnReason broken = new ReturnReason();
        broken.returnReasonId = 3;
        broken.setName("Broken");
        ReturnReasonList reasons = new ReturnReasonList();
        reasons.getList().add(broken);
        reasons.totalNumPages = 1;
        byte[] reasonList = reasons.serialize().getBytes(StandardCharsets.UTF_8);
        byte[] reason = broken.serialize().getBytes(StandardCharsets.UTF_8);
        List<String> requests = new CopyOnWriteArrayList<>();
        // The server's answers never change, so after the rename the reloaded list still shows
        // "Broken".
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadReturnReasons")) return reasonList;
            if (path.endsWith("/loadReturnReason")) return reason;
            return path.endsWith("/setReturnReason") ? "3".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnReasonListActivity.class);
            // The list is opened with isConfiguration set to true.
            intent.putExtra("isConfiguration", true);
            ReturnReasonListActivity list = Terminal.start(ReturnReasonListActivity.class, intent).get();
            SaleStart.waitFor(() -> Screens.showsText(list, "Broken"));
            assertTrue(Screens.touchText(list, "Broken"));
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(ReturnReasonActivity.class.getName(), edit.getComponent().getClassName());
            // The editor is started with the touched reason's id, 3, which it uses to load the
            // reason.
            assertEquals(3, edit.getIntExtra("returnReasonId", 0));

            ReturnReasonActivity editor = Terminal.start(ReturnReasonActivity.class, edit).get();
            ReturnReasonFrame frame = Shown.view(editor, ReturnReasonFrame.class);
            // Waits until field 1 shows "Broken", meaning the editor has loaded the reason from
            // the cloud before it is edited.
            SaleStart.waitFor(() -> frame.getComboBoxValue(1).equals("Broken"));
            Screens.touch(frame.getViewById(1));
            Intent keyboard = shadowOf(editor).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
            // Delivers the keyboard screen's RESULT_OK with "value" = "Damaged", as typing the new
            // name would.
            shadowOf(editor).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Damaged"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            SaleStart.waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The editor finishes with RESULT_OK and returns the same id, 3.
            assertEquals(3, shadowOf(editor).getResultIntent().getIntExtra("returnReasonId", 0));
            String saved = Cloud.lastRequest(requests, "/cloud/returnReasons/setReturnReason");
            // The save request must carry id 3 and the new name.
            assertTrue(saved, saved.contains("<returnReasonId>3</returnReasonId>") && saved.contains("Damaged"));

            // Returning the editor's result to the list starts a reload of the list.
            shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            // Counts only list loads: the trailing space stops any longer path that starts with
            // the same text from matching. A count of 2 means the first load plus the reload.
            SaleStart.waitFor(() -> requests.stream().filter(r -> r.startsWith("/cloud/returnReasons/loadReturnReasons ")).count() == 2);
            Terminal.idle();
            // The reloaded row can still be touched and still opens reason 3.
            assertTrue(Screens.touchText(list, "Broken"));
            assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("returnReasonId", 0));
            // The ScrollView's first child holds exactly one row, so the reload replaced the
            // earlier row instead of adding a second copy.
            assertEquals("a reason listed once", 1, ((ViewGroup) Shown.view(list, ScrollView.class).getChildAt(0)).getChildCount());

            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            ReturnReasonActivity created = Terminal.start(ReturnReasonActivity.class, shadowOf(list).getNextStartedActivity()).get();
            // Accepting a new reason with no name shows a message and leaves the editor open.
            assertTrue(Screens.touchMenu(created, MainMenu.ACCEPT));
            assertFalse(created.isFinishing());
            assertNotNull(Screens.shownMessage(created));
        } finally {
            cloud.stop(0);
        }
    }
}
