/*
 * Opens the area list in configuration mode against a local cloud server that records requests.
 * The test touches an area by its text and follows the started editor intent into AreaActivity.
 * The server answers setArea by returning the area XML from the decoded request, and other paths
 * with an empty body. After the rename is accepted, the test checks the editor's result intent and
 * the last setArea request.
 */
package icg.android.areaList;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.area.AreaActivity;
import icg.android.area.AreaFrame;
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

/** The areas of the rooms, listed from the configuration: a touched area opens with its name in its editor, and the renamed area is saved in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AreaListActivityTest {

    @Test
    public void renamesAnArea() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            String request = URLDecoder.decode(body, StandardCharsets.UTF_8);
            // The body is URL-decoded first; indexOf then finds where the area element starts, so
            // the answer is that element and everything after it.
            return path.endsWith("/setArea") ? request.substring(request.indexOf("<area")).getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Terminal.insert("Area", "AreaId", 2, "Name", "Terrace");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaListActivity.class);
            // With isConfiguration set, touching a row starts AreaActivity, as the next started
            // intent shows.
            intent.putExtra("isConfiguration", true);
            AreaListActivity list = Terminal.start(AreaListActivity.class, intent).get();
            assertTrue(Screens.touchText(list, "Terrace"));
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(AreaActivity.class.getName(), edit.getComponent().getClassName());

            AreaActivity editor = Terminal.start(AreaActivity.class, edit).get();
            AreaFrame frame = Shown.view(editor, AreaFrame.class);
            // Waits until field 1 shows the name stored for area 2.
            SaleStart.waitFor(() -> frame.getComboBoxValue(1).equals("Terrace"));
            Screens.touch(frame.getViewById(1));
            // Touching field 1 starts an input screen; instead of running it, its result is fed
            // back with "Garden" as the value.
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Garden"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            SaleStart.waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The result carries the id of the edited area, 2.
            assertEquals(2, shadowOf(editor).getResultIntent().getIntExtra("areaId", 0));
            String saved = Cloud.lastRequest(requests, "/cloud/areas/setArea");
            // The saved request must carry both the area's id and its new name.
            assertTrue(saved, saved.contains("<areaId>2</areaId>") && saved.contains("Garden"));
        } finally {
            // Stopped in finally so the server does not outlive a failed test.
            cloud.stop(0);
        }
    }
}
