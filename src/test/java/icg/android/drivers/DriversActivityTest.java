package icg.android.drivers;

import android.content.Intent;

import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The dispatch screen asks the cloud for the drivers and the orders to hand out; with the cloud out of reach
 * the dispatcher is told and the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class DriversActivityTest {

    @Test
    public void unreachableCloudIsReported() throws Exception {
        Terminal.configured(LicenseType.REST);
        DriversActivity drivers = Terminal.start(DriversActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriversActivity.class)).get();

        String shown = null;
        for (int i = 0; i < 40 && shown == null; i++) {
            Terminal.idle();
            shown = Screens.shownMessage(drivers);
        }
        assertNotNull(shown);
        assertFalse(drivers.isFinishing());
    }
}
