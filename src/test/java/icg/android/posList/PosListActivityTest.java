package icg.android.posList;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.database.models.validation.LicenseValidator;
import icg.android.start.R;

import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terminal list, opened from the kiosk's configuration, builds its frame (kitchen situations
 * named before any configuration is given), asks the cloud for the terminals (offline: the screen says
 * so) and closes. A terminal created there, with its licence type, password and promotion code, is asked of
 * the licence server the terminal's setting names; its stand-in refuses, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PosListActivityTest {

    @Test
    public void opensOfflineAndCloses() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        PosListActivity activity = Terminal.start(PosListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PosListActivity.class)).get();
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertFalse(activity.isFinishing());

        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewTerminalIsAskedOfTheLicenceServerWhichRefuses() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        LicenseServer licenseServer = Terminal.licenseServer(asked);
        try {
            SaleStart.loggedIn(LicenseType.REST);
            PosListActivity activity = Terminal.start(PosListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PosListActivity.class)).get();
            for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
            Screens.touchButton(activity.findViewById(R.id.messageBox), "option1Bounds"); // offline, as opensOfflineAndCloses
            Screens.touchMenu(activity, 8);
            assertTrue(Screens.touchText(activity, LicenseType.REST.getName()));
            Terminal.idle();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "1234"));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "PROMO"));
            for (int i = 0; i < 20 && asked.isEmpty(); i++) Terminal.idle();

            assertEquals(List.of("/ServerAgentJSON/services/posweb/createNewPos"), asked);
            assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).contains("Licence"));
        } finally {
            licenseServer.stop();
            System.clearProperty(LicenseValidator.LICENSE_SERVER_PROPERTY);
        }
    }
}
