package icg.android.sittingApp;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import icg.android.controls.NumericKeyboard;
import icg.android.sitting.configuration.SittingConfigurationActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin opens the sitting terminal's side menu from its corner with the password (none is set), puts the
 * terminal out of service from it, and opens the sitting configuration from its Languages row, each touched through
 * the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port")
public class SittingSideMenuTest {

    @Test
    public void adminPutsTerminalOutOfServiceAndOpensItsConfiguration() throws Exception {
        // the cloud answers the countries the terminal loads at its start with none
        HttpServer cloud = Cloud.start((path, body) -> new byte[0]);
        try {
            SittingAppActivity sitting = SittingAppActivityTest.startSitting(cloud);
            assertFalse(sitting.isOutOfServiceMode());

            touchRow(sitting, "OutOfService");
            assertTrue(sitting.isOutOfServiceMode());

            touchRow(sitting, "Languages");
            Intent next = shadowOf(sitting).getNextStartedActivity();
            assertEquals(SittingConfigurationActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            cloud.stop(0);
        }
    }

    /** The admin touches the terminal's corner, enters the password on the number pad and touches the row's caption. */
    private static void touchRow(SittingAppActivity sitting, String caption) throws Exception {
        Screens.touch(sitting.findViewById(R.id.exitTouchArea));
        Screens.pressKeys(sitting.findViewById(R.id.keyboard), NumericKeyboard.INTRO_KEY);
        SittingSideMenu menu = sitting.findViewById(R.id.sideMenu);
        assertTrue(menu.isShown());
        Screens.touch(Screens.findText(menu, MsgCloud.getMessage(caption)));
    }
}
