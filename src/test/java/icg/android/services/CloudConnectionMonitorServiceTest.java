/*
 * Checks the cloud connection monitor service against a local HTTP server on a free loopback port.
 * Setup points both the cloud address and the local configuration at that server, which answers
 * every path with 404 and no body; the first test still expects the cloud to be on line, and the
 * second stops the server before the service starts. Both tests start the service and poll the
 * shared ConnectionStatus.INSTANCE for about ten seconds. Teardown resets its listener and on-line
 * flag because that singleton outlives each test.
 */
package icg.android.services;

import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.IConfiguration;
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
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The monitor marks the cloud on line when its server answers and off line when it does not, tells the
 * screen in front to synchronize when the cloud comes back, and marks the documents of a terminal without a
 * centralized cash count as accounted. The cloud is a stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConnectionMonitorServiceTest {

    private HttpServer cloud;
    private ServiceController<CloudConnectionMonitorService> service;

    @Before
    public void setUp() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // configuration below; a backlog of 0 means the system default.
        cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cloud.createContext("/", exchange -> {
            // A length of -1 sends the status with no body, and every path gets the same 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        cloud.start();
        Terminal.cloudAt(cloud.getAddress());
        configuration.getLocalConfiguration().setIPAddress("127.0.0.1");
        configuration.getLocalConfiguration().setPort(cloud.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // service stays null when a test fails before it starts one.
        if (service != null)
            service.destroy();
        cloud.stop(0);
        // Clearing the listener and setting the flag back on line keeps the next test from
        // starting off line or calling this test's listener.
        ConnectionStatus.INSTANCE.setListener(null);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void aCloudThatAnswersAgainIsOnLineAndTheScreenSynchronizes() throws Exception {
        // Starting off line makes the move back on line observable, and that move is what the
        // listener should report.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        AtomicBoolean shouldSynchronize = new AtomicBoolean();
        ConnectionStatus.INSTANCE.setListener(new ConnectionStatusListener() {
            @Override
            public void onShouldSynchronize() {
                shouldSynchronize.set(true);
            }
        });
        // One closed sale of this terminal that is not yet accounted; the count checked below must
        // go from 0 to 1.
        Terminal.insert("Sale", "SaleId", "0b5a6f4e-6c1e-4bfa-9d0c-3c3c3c3c0001", "PosId", Terminal.POS,
                "IsClosed", 1, "IsCashCountAccounted", 0);
        startService();

        // Polls at most 100 times, 100 ms apart, so about ten seconds before the assertion fails.
        for (int i = 0; i < 100 && !shouldSynchronize.get(); i++)
            Thread.sleep(100);
        assertTrue(shouldSynchronize.get());
        assertTrue(ConnectionStatus.INSTANCE.isCloudServerOnLine());
        for (int i = 0; i < 100 && accountedSales() == 0; i++)
            Thread.sleep(100);
        assertEquals(1, accountedSales());
    }

    @Test
    public void aCloudThatDoesNotAnswerIsOffLine() throws Exception {
        // With the server stopped before the service starts, connections to that port are refused.
        cloud.stop(0);
        startService();

        // The flag begins on line, as the previous teardown left it, so the loop waits for it to
        // turn false.
        for (int i = 0; i < 100 && ConnectionStatus.INSTANCE.isCloudServerOnLine(); i++)
            Thread.sleep(100);
        assertFalse(ConnectionStatus.INSTANCE.isCloudServerOnLine());
    }

    private void startService() {
        service = Robolectric.buildService(CloudConnectionMonitorService.class, new Intent()).create();
        // Flags 0 and start id 1 run onStartCommand as the first start after create.
        service.startCommand(0, 1);
    }

    private static int accountedSales() {
        try (Cursor c = Terminal.database().query("SELECT COUNT(*) FROM Sale WHERE IsCashCountAccounted = 1")) {
            // -1 marks an empty cursor, which keeps it apart from a real count of 0.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
