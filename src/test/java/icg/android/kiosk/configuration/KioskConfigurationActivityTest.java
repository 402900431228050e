package icg.android.kiosk.configuration;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import icg.android.controls.MainMenu;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskSideMenu;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.android.synchronization.SynchronizationActivity;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D7: the kiosk opens its configuration; on closing it the kiosk reloads and synchronizes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class KioskConfigurationActivityTest {

    @Test
    public void closedConfigurationMakesTheKioskSynchronize() throws Exception {
        Terminal.configured(LicenseType.KIOSK);
        ScreenHelper.screenWidth = 1080;
        ScreenHelper.screenHeight = 1920;
        ScreenHelper.isHorizontal = false;
        KioskAppActivity kiosk = Terminal.start(KioskAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KioskAppActivity.class)).get();
        View languages = new View(kiosk);
        languages.setId(14);
        ((KioskSideMenu) kiosk.findViewById(R.id.sideMenu)).onClick(languages);
        Intent opened = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(KioskConfigurationActivity.class.getName(), opened.getComponent().getClassName());

        KioskConfigurationActivity configuration = Terminal.start(KioskConfigurationActivity.class, opened).get();
        configuration.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(configuration.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configuration).getResultCode());

        shadowOf(kiosk).receiveResult(opened, Activity.RESULT_CANCELED, null);
        Terminal.idle();
        Intent next = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(SynchronizationActivity.class.getName(), next.getComponent().getClassName());
    }
}
