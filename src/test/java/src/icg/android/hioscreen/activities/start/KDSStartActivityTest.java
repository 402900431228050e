/*
 * Checks that a KDS terminal's start activity loads the shop's displays and moves on to the order
 * board. A second active POS row is inserted into the database, and the shadow PowerManager
 * reports battery optimizations as ignored for the package. Then selectStartupMode runs. The test
 * polls the started intents until KDSActivity appears, and checks that the start activity finishes
 * and that the repository holds two configured nodes.
 */
package src.icg.android.hioscreen.activities.start;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import src.icg.android.hioscreen.activities.hioscreen.KDSActivity;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A configured kitchen display loads the shop's displays and enters the order board. */
@RunWith(RobolectricTestRunner.class)
public class KDSStartActivityTest {

    @Test
    public void configuredDisplayEntersTheBoard() throws Exception {
        KDSLiveRepository.setInstance(null);
        Terminal.configured(LicenseType.KDS);
        // Pos 2 of the same shop, active; together with this terminal it gives the two configured
        // nodes asserted at the end.
        Terminal.insert("Pos", "PosId", 2, "ShopId", Terminal.SHOP, "PosNumber", 2, "Modules", "Y000", "IsActive", 1);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(application.getPackageName(), true);
        KDSStartActivity start = Terminal.start(KDSStartActivity.class, new Intent()).get();

        start.selectStartupMode();
        Intent next = null;
        // Up to 100 rounds of idling the main looper and sleeping 100 ms, about ten seconds,
        // because the loading runs off the main thread. Only an intent for KDSActivity ends the
        // loop; any other started intent is skipped.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            Intent started = shadowOf(start).getNextStartedActivity();
            if (started != null && KDSActivity.class.getName().equals(started.getComponent().getClassName()))
                next = started;
        }
        assertTrue(next != null);
        assertTrue(start.isFinishing());
        assertEquals(2, KDSLiveRepository.getInstance().getConfiguredNodes().size());
    }
}
