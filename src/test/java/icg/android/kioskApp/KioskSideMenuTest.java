package icg.android.kioskApp;

import android.content.Intent;

import icg.android.controls.NumericKeyboard;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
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
 * The admin opens the kiosk's side menu from its corner with the password (none is set), puts the kiosk out of
 * service from it, and opens the kiosk configuration from its Languages row, each touched through the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port")
public class KioskSideMenuTest {

    @Test
    public void adminPutsKioskOutOfServiceAndOpensItsConfiguration() throws Exception {
        KioskAppActivity kiosk = KioskAppActivityTest.startKiosk();
        assertFalse(kiosk.isOutOfServiceMode());

        touchRow(kiosk, "OutOfService");
        assertTrue(kiosk.isOutOfServiceMode());

        touchRow(kiosk, "Languages");
        Intent next = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(KioskConfigurationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The admin touches the kiosk's corner, enters the password on the number pad and touches the row's caption. */
    private static void touchRow(KioskAppActivity kiosk, String caption) throws Exception {
        Screens.touch(kiosk.findViewById(R.id.exitTouchArea));
        Screens.pressKeys(kiosk.findViewById(R.id.keyboard), NumericKeyboard.INTRO_KEY);
        KioskSideMenu menu = kiosk.findViewById(R.id.sideMenu);
        assertTrue(menu.isShown());
        Screens.touch(Screens.findText(menu, MsgCloud.getMessage(caption)));
    }
}
