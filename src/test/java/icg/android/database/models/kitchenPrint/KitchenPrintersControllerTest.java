package icg.android.database.models.kitchenPrint;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The names the situations popup lists: a situation without a kitchen printer is
 * "Situation n", also while the popup is built before any configuration is given to it.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrintersControllerTest {

    @Test
    public void namesSituationsWithoutPrinter() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        assertEquals(MsgCloud.getMessage("Situation") + " 3", KitchenPrintersController.getKitchenSituationName(configuration, 3));
        assertEquals(MsgCloud.getMessage("Situation") + " 1", KitchenPrintersController.getKitchenSituationName(null, 1));
    }
}
