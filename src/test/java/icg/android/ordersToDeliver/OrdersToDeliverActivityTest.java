/*
 * Drives the channel orders activity under Robolectric on a 1280x800 landscape screen, each test
 * giving the terminal the REST licence before the activity starts. The first test serves the
 * orders list from a local HTTP server, polls the grid rows until Carl's order shows, touches one
 * of its cells and checks that the options popup holds that order. The second test never starts a
 * server, waits for any message to appear and then closes the screen through its menu.
 */
package icg.android.ordersToDeliver;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import icg.android.ordersToDeliver.ordersGrid.OrdersGridRow;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The channel orders screen lists the orders the delivery portal answers, and touching one opens its options;
 * with the portal out of reach the user is told, and the screen closes from its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrdersToDeliverActivityTest {

    /**
     * The test looks only for the second order (locator Carl, orderId A-1002), so the search must
     * pick the right row among several.
     */
    private static final String ORDERS = "<OrderToDeliverList>"
            + "<OrderToDeliver><orderId>A-1001</orderId><channelId>1</channelId><channelName>Web shop</channelName>"
            + "<deliveryLocator>Berta</deliveryLocator><amount>12.50</amount><serviceTypeId>1</serviceTypeId><state>1</state><version>1</version></OrderToDeliver>"
            + "<OrderToDeliver><orderId>A-1002</orderId><channelId>1</channelId><channelName>Web shop</channelName>"
            + "<deliveryLocator>Carl</deliveryLocator><amount>8.00</amount><serviceTypeId>1</serviceTypeId><state>1</state><version>2</version></OrderToDeliver>"
            + "</OrderToDeliverList>";

    @Test
    public void portalOrdersAreListedAndOneOpens() throws Exception {
        Terminal.configured(LicenseType.REST);
        // Only a path ending in /getOrdersToDeliver gets the orders XML; every other path gets an
        // empty body.
        HttpServer portal = Cloud.start((path, body) -> path.endsWith("/getOrdersToDeliver") ? ORDERS.getBytes() : new byte[0]);
        try {
            // The server's address is handed over before the activity starts, so the screen has it
            // from its first load.
            Terminal.cloudAt(portal.getAddress());
            OrdersToDeliverActivity orders = Terminal.start(OrdersToDeliverActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OrdersToDeliverActivity.class)).get();
            OrdersGridRow carl = null;
            // Polls up to 40 idle rounds and rescans every shown row each time, because the orders
            // arrive after the activity starts; rows that hold no order yet are skipped.
            for (int i = 0; i < 40 && carl == null; i++) {
                Terminal.idle();
                for (OrdersGridRow row : Shown.views(orders, OrdersGridRow.class))
                    if (row.getOrder() != null && "Carl".equals(row.getOrder().deliveryLocator))
                        carl = row;
            }
            // Fails here, instead of with a null pointer below, when 40 rounds pass without Carl's
            // row.
            assertNotNull(carl);

            // Touches the bounds of the row's edition with id 1009, which the test relies on to
            // open the options popup.
            Screens.touch(carl, carl.getEditionById(1009).getBounds());
            Terminal.idle();
            OrdersOptionsPopup options = Shown.view(orders, OrdersOptionsPopup.class);
            assertTrue(options.isVisible());
            // A-1002 shows that the popup holds the touched row's order and not simply the first
            // one listed.
            assertEquals("A-1002", options.getOrder().orderId);
        } finally {
            // stop(0) runs in finally and stops the server with no delay, even when an assertion
            // above fails.
            portal.stop(0);
        }
    }

    @Test
    public void unreachablePortalIsReportedAndScreenCloses() throws Exception {
        Terminal.configured(LicenseType.REST);
        // Unlike the first test, no server is started and Terminal.cloudAt is never called.
        OrdersToDeliverActivity orders = Terminal.start(OrdersToDeliverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersToDeliverActivity.class)).get();
        String shown = null;
        // Waits up to 40 idle rounds for a message; its text is not checked, only that one
        // appears.
        for (int i = 0; i < 40 && shown == null; i++) {
            Terminal.idle();
            shown = Screens.shownMessage(orders);
        }
        assertNotNull(shown);

        // Menu id 1 is passed straight in with a null menu, and the assertion below requires it to
        // finish the activity.
        orders.onMenuSelected(null, 1);
        assertTrue(orders.isFinishing());
    }
}
