/*
 * Checks the kiosk settings screen on both its exits. The save test starts a local HTTP cloud that
 * answers every request with an empty body, opens the kiosk and reaches the settings through the
 * side menu. It touches two fields, types 45 and accepts, then reloads the configuration to see
 * the changes stored and returns the result to the kiosk to see synchronization start. The cancel
 * test touches one field, cancels and finds nothing kept. Both tests set the portrait screen size
 * through kiosk(), and touchField finds fields by reading the viewer's private fields array after
 * a draw.
 */
package icg.android.kiosk.configuration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskSideMenu;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.posViewer.PosKioskConfiguration;
import icg.android.start.R;
import icg.android.synchronization.SynchronizationActivity;
import icg.testing.Cloud;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kiosk opens its configuration; a check touched and a number typed are saved on Accept, to the cloud and
 * this terminal; on closing it the kiosk reloads and synchronizes. Cancel keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port")
public class KioskConfigurationActivityTest {

    @Test
    public void settingsChangedAreSavedAndTheKioskSynchronizes() throws Exception {
        // The server is stopped in finally, so its port is released even when an assertion fails.
        HttpServer cloud = Cloud.start((path, body) -> new byte[0]);
        try {
            IConfiguration configuration = kiosk();
            Terminal.cloudAt(cloud.getAddress());
            KioskAppActivity kiosk = Terminal.start(KioskAppActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), KioskAppActivity.class)).get();
            // A plain view given id 14 is passed to the side menu's click handler; the next
            // assertion shows that this id opens the settings screen.
            View languages = new View(kiosk);
            languages.setId(14);
            ((KioskSideMenu) kiosk.findViewById(R.id.sideMenu)).onClick(languages);
            Intent opened = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(KioskConfigurationActivity.class.getName(), opened.getComponent().getClassName());

            // The screen is started from the exact intent the kiosk sent, so any extras it carries
            // reach the settings.
            KioskConfigurationActivity screen = Terminal.start(KioskConfigurationActivity.class, opened).get();
            // cash is allowed until the check is touched
            assertTrue(configuration.getPosConfiguration().kioskAllowCash);
            touchField(screen, 44);
            touchField(screen, 49);
            // DEL clears what the field holds before 4 and 5 are typed, which gives 45; INTRO
            // confirms the value.
            Screens.pressKeys((NumericKeyboard) screen.findViewById(R.id.keyboard), NumericKeyboard.DEL_KEY, "4", "5", NumericKeyboard.INTRO_KEY);
            Screens.touchMenu((MainMenu) screen.findViewById(R.id.mainMenu), MainMenu.ACCEPT);
            // Saving involves the cloud, so up to 40 idle passes are made until the screen
            // finishes.
            for (int i = 0; i < 40 && !screen.isFinishing(); i++)
                Terminal.idle();
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

            // Reloading reads the stored values again, so the asserts reflect what Accept saved.
            configuration.load();
            assertFalse(configuration.getPosConfiguration().kioskAllowCash);
            assertEquals(45, configuration.getPosConfiguration().kioskInactivityPeriod);

            // The kiosk gets the settings screen's OK result as if it had just closed; the intent
            // it starts next must be synchronization.
            shadowOf(kiosk).receiveResult(opened, Activity.RESULT_OK, null);
            Terminal.idle();
            Intent next = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(SynchronizationActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void cancelKeepsNothing() throws Exception {
        IConfiguration configuration = kiosk();
        KioskConfigurationActivity screen = Terminal.start(KioskConfigurationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KioskConfigurationActivity.class)).get();
        touchField(screen, 44);
        Screens.touchMenu((MainMenu) screen.findViewById(R.id.mainMenu), MainMenu.CANCEL);
        // Cancel finishes without idling and reports RESULT_CANCELED.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        configuration.load();
        // The touched check is not kept: after reloading, cash is still allowed.
        assertTrue(configuration.getPosConfiguration().kioskAllowCash);
    }

    /** A kiosk terminal on a portrait screen. */
    private static IConfiguration kiosk() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.KIOSK);
        // The static screen size is set to the 1080x1920 portrait size that the @Config qualifiers
        // declare.
        ScreenHelper.screenWidth = 1080;
        ScreenHelper.screenHeight = 1920;
        ScreenHelper.isHorizontal = false;
        return configuration;
    }

    /**
     * Touches the middle of a field of the kiosk settings, found by its code as the terminal editor gives it, once the
     * settings are drawn as the user sees them.
     */
    private static void touchField(Activity screen, int fieldCode) throws Exception {
        PosKioskConfiguration part = Shown.view(screen, PosKioskConfiguration.class);
        // Drawing on a bare Canvas lays the fields out, so their px, py, width and height are set
        // before they are read.
        part.draw(new Canvas());
        // fields is private, so it is read through reflection; null entries in the array are
        // skipped.
        Field fields = PosKioskConfiguration.class.getDeclaredField("fields");
        fields.setAccessible(true);
        for (ViewerField field : (ViewerField[]) fields.get(part))
            if (field != null && field.fieldType == fieldCode) {
                // Touches the field's centre after moving py up by the scaled 25. For example, py
                // 200, height 50 and a scale of 1 give y = 200 - 25 + 25 = 200.
                Screens.touch(part, field.px + field.width / 2f, field.py - ScreenHelper.getScaled(25) + field.height / 2f);
                return;
            }
        // Failing when no field carries the code keeps a test from passing without touching
        // anything.
        throw new AssertionError("no field " + fieldCode);
    }
}
