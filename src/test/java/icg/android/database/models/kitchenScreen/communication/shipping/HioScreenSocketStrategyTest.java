/*
 * Sells one kiosk product for cash and follows the order to a WebSocket server on localhost that
 * plays the kitchen screen. The test writes rows that turn kitchen screens on, route the product
 * to situation 1 and point device 20 at the server, then reloads the configuration. It then waits
 * for exactly one HS_ORDER message to arrive, and for the terminal's KitchenScreenDocument table
 * to empty once the server's HS_ACK reply has come back. The server's list is filled on the
 * server's thread and polled from the test thread.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskAppActivityTest;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A paid kiosk order is shipped to the kitchen screen of its products' situation, which acknowledges it.
 * The kitchen screen is a WebSocket stand-in on this machine that answers as a screen does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class HioScreenSocketStrategyTest {

    /** A kitchen screen: keeps what it is sent and acknowledges each message with its version. */
    static class KitchenScreen extends WebSocketServer {
        /**
         * Copy-on-write because onMessage adds from the server's thread while the test reads size
         * and elements from its own thread.
         */
        final List<JsonObject> received = new CopyOnWriteArrayList<>();

        KitchenScreen(int port) {
            super(new InetSocketAddress("localhost", port));
            // Lets the server bind the port that the probe socket in the test has just closed,
            // even if that port still lingers in the operating system.
            setReuseAddr(true);
        }

        /**
         * These callbacks are abstract in WebSocketServer and do nothing here; only onMessage
         * matters.
         */
        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onError(WebSocket conn, Exception ex) { }
        @Override public void onStart() { }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // A message that is not a JSON object throws here, before it is kept or acknowledged.
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            received.add(json);
            JsonObject ack = new JsonObject();
            ack.addProperty("type", "HS_ACK");
            // The reply echoes the order's version as ackVersion; if the message has no version,
            // get returns null and Gson stores JsonNull.
            ack.add("ackVersion", json.get("version"));
            conn.send(ack.toString());
        }
    }

    @Test
    public void paidOrderIsShippedToTheKitchenScreen() throws Exception {
        int port;
        // Port 0 makes the system pick a free port; closing the socket at once frees it for the
        // screen to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        KitchenScreen screen = new KitchenScreen(port);
        screen.start();
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.KIOSK);
            // module 8: kitchen screens; the coffee is made at situation 1, shown on the screen
            Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 8) || '1' || substr(Modules, 10) WHERE PosId = 1");
            // Product, device and device configuration rows give the product situation 1 in the
            // shop, attach device 20 to the terminal's POS, and store the server as host:port plus
            // the value 1.
            Terminal.insert("ProductSituation", "ProductId", Terminal.PRODUCT, "ShopId", Terminal.SHOP, "SituationId", 1);
            Terminal.insert("Device", "DeviceId", 20, "DeviceType", 9, "Name", "Bar screen", "PosId", Terminal.POS);
            Terminal.insert("DeviceConfiguration", "DeviceId", 20, "ConfigurationId", 900, "StringValue", "localhost:" + port);
            Terminal.insert("DeviceConfiguration", "DeviceId", 20, "ConfigurationId", 901, "IntValue", 1);
            // Reloads so the configuration sees rows written after Terminal.configured; the
            // assertion confirms exactly one kitchen screen results.
            configuration.load();
            assertEquals(1, configuration.getKitchenScreens().size());

            KioskAppActivity kiosk = KioskAppActivityTest.startConfiguredKiosk();
            kiosk.controller.newSale();
            kiosk.controller.addProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE);
            Terminal.idle();
            assertTrue(kiosk.controller.totalizeWithCustomPaymentMean(Terminal.CASH));

            // Shipping is asynchronous, so the main looper is run up to 60 times, stopping as soon
            // as the screen has received anything.
            for (int i = 0; i < 60 && screen.received.isEmpty(); i++)
                Terminal.idle();
            assertEquals(1, screen.received.size());
            JsonObject message = screen.received.get(0);
            assertEquals("HS_ORDER", message.get("type").getAsString());
            JsonObject order = message.getAsJsonObject("order");
            assertEquals("K1/1", order.get("alias").getAsString());
            JsonObject line = order.getAsJsonArray("lines").get(0).getAsJsonObject();
            assertEquals("Coffee", line.get("description").getAsString());
            assertEquals(1.0, line.get("units").getAsDouble(), 0.0001);
            // The situations field is a string whose first character is the situation id, 1.
            assertTrue(line.get("situations").getAsString().startsWith("1"));

            // acknowledged: the order leaves the local queue of the kitchen screens
            int queued = -1;
            // The queue starts at -1 so the loop runs at least once; each pass runs pending work
            // and recounts, for up to 40 passes.
            for (int i = 0; i < 40 && queued != 0; i++) {
                Terminal.idle();
                try (Cursor rows = Terminal.database().query("SELECT * FROM KitchenScreenDocument")) {
                    queued = rows.getCount();
                }
            }
            assertEquals(0, queued);
        } finally {
            // In finally so a failed assertion still stops the server, waiting up to 1000 ms for
            // it to close.
            screen.stop(1000);
        }
    }
}
