package icg.android.posList;

import android.content.Intent;

import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * F13: the terminal list, opened from the kiosk's configuration, builds its frame (kitchen situations
 * named before any configuration is given), asks the cloud for the terminals (offline: the screen says
 * so) and closes.
 */
@RunWith(RobolectricTestRunner.class)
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
}
