package icg.android.ordersToDeliver;

import android.content.Intent;

import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * D18: the channel orders screen asks the delivery portal for the orders; with the portal out of reach the user
 * is told, and the screen closes from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersToDeliverActivityTest {

    @Test
    public void unreachablePortalIsReportedAndScreenCloses() throws Exception {
        Terminal.configured(LicenseType.REST);
        OrdersToDeliverActivity orders = Terminal.start(OrdersToDeliverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersToDeliverActivity.class)).get();
        String shown = null;
        for (int i = 0; i < 40 && shown == null; i++) {
            Terminal.idle();
            shown = Screens.shownMessage(orders);
        }
        assertNotNull(shown);

        orders.onMenuSelected(null, 1);
        assertTrue(orders.isFinishing());
    }
}
