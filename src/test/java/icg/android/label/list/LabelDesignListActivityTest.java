/*
 * Each test logs in a retail terminal and opens LabelDesignListActivity with isConfiguration set,
 * then drives its designListFrame and designFrame through onCommand or a touch. The first test
 * does not point the terminal at a server and waits for the screen to show a message. The second
 * uses a server that answers every path with an empty body. The third answers the list load with
 * an empty LabelDesignList and the save with an empty IdentifierList, records each path, and
 * touches the designer's save button. Servers are stopped in finally.
 */
package icg.android.label.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.labelDesign.labelDesignFrame.LabelDesignMenu;

import icg.android.bakery.labelDesign.designListFrame.DesignListMenu;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.label.LabelDesignList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The label designs, opened from the back-office menu, are asked of the shop server (offline: the
 * screen says so); New opens the designer; closing with nothing saved returns no change; Save sends the
 * design to the shop server and returns to the list. A shop server with no designs answers with no content:
 * the list shows empty, with no message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LabelDesignListActivityTest {

    @Test
    public void opensTheDesignerForANewLabel() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelDesignListActivity.class);
        intent.putExtra("isConfiguration", true);
        LabelDesignListActivity activity = Terminal.start(LabelDesignListActivity.class, intent).get();
        // Polls up to 20 idle passes until any message is shown; the assertNotNull after it
        // catches the case where none appeared.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertEquals(View.VISIBLE, activity.designListFrame.getVisibility());

        // New swaps the frames: the designer becomes visible and the list is hidden with GONE.
        activity.onCommand(DesignListMenu.CMD_NEW_LABEL_DESIGN, null);
        assertEquals(View.VISIBLE, activity.designFrame.getVisibility());
        assertEquals(View.GONE, activity.designListFrame.getVisibility());

        // Closing from the designer with nothing saved finishes the screen with RESULT_CANCELED.
        activity.onCommand(DesignListMenu.CMD_CLOSE, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void noDesignsShowAnEmptyList() throws Exception {
        // Every path, the list load included, gets an empty body, which the screen must treat as
        // an empty list.
        HttpServer cloud = Cloud.start((path, body) -> new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelDesignListActivity.class);
            intent.putExtra("isConfiguration", true);
            LabelDesignListActivity activity = Terminal.start(LabelDesignListActivity.class, intent).get();
            // There is no message to wait for here, so a fixed ten idle passes let the load finish
            // before checking that none appeared.
            for (int i = 0; i < 10; i++) Terminal.idle();

            assertNull(Screens.shownMessage(activity));
            assertEquals(View.VISIBLE, activity.designListFrame.getVisibility());
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void savesADesignAndReturnsToTheList() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        List<String> posted = new CopyOnWriteArrayList<>();
        // The answers are serialized once before the server starts; the handler only chooses among
        // them by path suffix.
        byte[] designs = new LabelDesignList().serialize().getBytes(StandardCharsets.UTF_8);
        byte[] identifiers = new IdentifierList().serialize().getBytes(StandardCharsets.UTF_8);
        HttpServer server = Cloud.start((path, body) -> {
            posted.add(path);
            // saveLabelDesign gets the identifiers, loadLabelDesignList gets the designs, and
            // anything else gets an empty body.
            return path.endsWith("saveLabelDesign") ? identifiers : path.endsWith("loadLabelDesignList") ? designs : new byte[0];
        });
        try {
            Terminal.cloudAt(server.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelDesignListActivity.class);
            intent.putExtra("isConfiguration", true);
            LabelDesignListActivity activity = Terminal.start(LabelDesignListActivity.class, intent).get();
            activity.onCommand(DesignListMenu.CMD_NEW_LABEL_DESIGN, null);
            Terminal.idle();

            // Save on the designer's menu: the design goes to the shop server and the list shows again
            CustomButton save = ReflectionHelpers.getField(Shown.view(activity.designFrame, LabelDesignMenu.class), "saveButton");
            // saveButton is a private field of LabelDesignMenu, read through ReflectionHelpers and
            // then touched like a user would.
            Screens.touch(save);
            // The designer is hidden only once the save has gone through, so waiting on its
            // visibility orders the path check after the request.
            SaleStart.waitFor(() -> activity.designFrame.getVisibility() == View.GONE);
            assertTrue(posted.stream().anyMatch(path -> path.endsWith("saveLabelDesign")));
            assertEquals(View.GONE, activity.designFrame.getVisibility());
            assertEquals(View.VISIBLE, activity.designListFrame.getVisibility());
        } finally {
            server.stop(0);
        }
    }
}
