/*
 * Tests the hub sync service with a local HTTP server that records every request and answers 200.
 * Setup inserts one open, unsynchronized HubSale taken on terminal 2. Each test then writes a
 * HubConfiguration naming the terminal that serves the hub, starts the service, and watches the
 * SyncHubLauncher thread and the IsSynchronized flag of HubSale. The second test runs two passes
 * in turn: it stops the first service and joins its launcher before starting the second, so the
 * passes cannot overlap. Teardown puts the shared on-line flag back to true.
 */
package icg.android.services;

import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * On the terminal that is the hub of its shop, the service sends the sales on hold the terminals left
 * in the hub up to the cloud and marks them synchronized; off line, or on a terminal that is not the hub,
 * nothing is sent. The cloud is a stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncHubServiceTest {

    private static final String SALE = "7d7e1c52-2a4b-4f6e-8f31-5b0c2a9d0001";

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer cloud;
    private ServiceController<SyncHubService> service;

    @Before
    public void setUp() throws Exception {
        Terminal.configured(LicenseType.REST);
        cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cloud.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        cloud.start();
        Terminal.cloudAt(cloud.getAddress());
        // The one sale that could be sent: taken on terminal 2 under alias T1, still open and not
        // synchronized.
        Terminal.insert("HubSale", "SaleId", SALE, "ShopId", Terminal.SHOP, "PosId", 2, "Alias", "T1",
                "IsSynchronized", 0, "IsClosed", 0);
    }

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
        cloud.stop(0);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void theHubSendsItsSalesOnHoldToTheCloud() throws Exception {
        hubServedBy(Terminal.POS);
        startService();

        for (int i = 0; i < 100 && synchronizedSales() == 0; i++)
            Thread.sleep(100);
        assertEquals(1, synchronizedSales());
        // Exactly one request in all, the setHubSales call that carries the sale.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("/cloud/salesOnHold/setHubSales "));
        assertTrue(requests.get(0).contains(SALE));
    }

    @Test
    public void nothingIsSentOffLineOrByATerminalThatIsNotTheHub() throws Exception {
        hubServedBy(Terminal.POS);
        // Going off line while this terminal is the hub tests the on-line condition on its own.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        startService();
        assertTrue(passEnded());
        // Each launcher thread is joined for at most 5 seconds, so the first service's pass cannot
        // send or mark anything during the second phase.
        service.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("SyncHubLauncher"))
                thread.join(5000);

        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        // On line again, but the hub now names terminal 2, so only the hub condition can stop the
        // sending.
        Terminal.database().execSQL("UPDATE HubConfiguration SET NetServerPosId = 2");
        startService();
        assertTrue(passEnded());

        // Across both passes no request was made and no sale was flagged.
        assertEquals(0, requests.size());
        assertEquals(0, synchronizedSales());
    }

    private static void hubServedBy(int posId) {
        // NetServerPosId names the terminal that serves the hub, and it is the value the tests
        // vary.
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerIp", "127.0.0.1",
                "NetServerPort", 1, "NetServerUseSSL", 0, "NetServerPosId", posId);
    }

    private void startService() {
        service = Robolectric.buildService(SyncHubService.class, new Intent()).create();
        service.startCommand(0, 1);
    }

    /** The launcher waits for its next pass once a pass has ended. */
    private static boolean passEnded() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getName().equals("SyncHubLauncher") && thread.isAlive() && thread.getState() == Thread.State.TIMED_WAITING)
                    return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static int synchronizedSales() {
        try (Cursor c = Terminal.database().query("SELECT COUNT(*) FROM HubSale WHERE IsSynchronized = 1")) {
            // Returns -1 for an empty cursor, apart from a real count of 0.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
