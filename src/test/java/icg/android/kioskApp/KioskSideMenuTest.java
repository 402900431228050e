package icg.android.kioskApp;

import android.content.Intent;
import android.view.View;

import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.start.R;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2: the kiosk's admin menu puts the kiosk out of service and opens the kiosk configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class KioskSideMenuTest {

    @Test
    public void adminPutsKioskOutOfServiceAndOpensItsConfiguration() throws Exception {
        KioskAppActivity kiosk = KioskAppActivityTest.startKiosk();
        KioskSideMenu menu = kiosk.findViewById(R.id.sideMenu);
        assertFalse(kiosk.isOutOfServiceMode());

        menu.onClick(option(kiosk, 19));
        Terminal.idle();
        assertTrue(kiosk.isOutOfServiceMode());

        menu.onClick(option(kiosk, 14));
        Intent next = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(KioskConfigurationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A row of the menu: its view id is the option it stands for. */
    private static View option(KioskAppActivity kiosk, int id) {
        View row = new View(kiosk);
        row.setId(id);
        return row;
    }
}
