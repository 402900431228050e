/*
 * Tests the export service with a local HTTP server that records each request as path plus decoded
 * form body and always answers 200 with no body. TimeClock rows are inserted, then the service is
 * started with its door control server replaced by a subclass whose start only records the call.
 * The first test waits until the launcher thread sleeps between passes, then checks the TimeClock
 * sync flags, the exportTable requests and the Log table. The failure test stops the server first
 * and waits for the failure line in Log instead.
 */
package icg.android.services;

import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import icg.android.nanohttpd.DoorControlServer;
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
 * The export service sends the records of the terminal not sent yet to the cloud, a block of at most
 * 200 records a request, and marks what the cloud took as synchronized; without the cloud nothing is marked
 * and the failure is logged. The cloud is a stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncExportServiceTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer cloud;
    private ServiceController<SyncExportService> service;
    /**
     * The replacement never opens a port; its flag shows that the service tried to start it.
     */
    private final ClosedDoorControlServer gates = new ClosedDoorControlServer();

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
    }

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
        cloud.stop(0);
    }

    @Test
    public void exportsTheRecordsNotSentAndMarksThemSynchronized() throws Exception {
        // 201 rows are one more than a block of 200, so the export takes two requests, one of 200
        // rows and one of 1.
        for (int i = 0; i < 201; i++)
            Terminal.insert("TimeClock", "TimeClockId", "tc-" + i, "SellerId", Terminal.SELLER, "LoginDate", "2026-12-17 08:00:00");
        startService();

        assertTrue(passEnded());
        assertEquals(201, count("SELECT COUNT(*) FROM TimeClock WHERE IsSynchronized = 1"));
        // Counts the exportTable requests whose decoded body names TimeClock; 200 plus 1 rows give
        // 2.
        long timeClockBlocks = requests.stream().filter(r -> r.startsWith("/cloud/sync/exportTable") && r.contains("tableName=TimeClock")).count();
        assertEquals(2, timeClockBlocks);
        assertEquals(1, count("SELECT COUNT(*) FROM Log WHERE Message = 'Exported 201 records of TimeClock'"));
        assertTrue(gates.asked);
        // No table may have logged a failure in the pass.
        assertEquals(0, count("SELECT COUNT(*) FROM Log WHERE Message LIKE 'Export of % failed%'"));
    }

    @Test
    public void withoutTheCloudNothingIsMarkedAndTheFailureIsLogged() throws Exception {
        cloud.stop(0);
        Terminal.insert("TimeClock", "TimeClockId", "tc-1", "SellerId", Terminal.SELLER, "LoginDate", "2026-12-17 08:00:00");
        startService();

        // The line reads after 0 records because the first block already failed.
        assertTrue(waitFor("SELECT COUNT(*) FROM Log WHERE Message LIKE 'Export of TimeClock failed after 0 records:%'", 1));
        assertEquals(0, count("SELECT COUNT(*) FROM TimeClock WHERE IsSynchronized = 1"));
    }

    private void startService() throws Exception {
        service = Robolectric.buildService(SyncExportService.class, new Intent()).create();
        // The gates' server listens on every interface of a fixed port: the test keeps it closed.
        service.get().doorControlServer = gates;
        service.startCommand(0, 1);
    }

    /** The launcher waits for its next pass once a pass has ended. */
    private static boolean passEnded() throws InterruptedException {
        // A thread named SyncExportLauncher in a timed wait is taken as the end of a pass; it is
        // checked up to 100 times, 100 ms apart.
        for (int i = 0; i < 100; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getName().equals("SyncExportLauncher") && thread.getState() == Thread.State.TIMED_WAITING)
                    return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean waitFor(String sql, int expected) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, for the count to reach the expected value.
        for (int i = 0; i < 100; i++) {
            if (count(sql) == expected)
                return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static int count(String sql) {
        try (Cursor c = Terminal.database().query(sql)) {
            // Returns -1 for an empty cursor, apart from a real count of 0.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static class ClosedDoorControlServer extends DoorControlServer {
        /**
         * volatile, so a write made on another thread is seen by the test thread.
         */
        volatile boolean asked;

        ClosedDoorControlServer() {
            // The super constructor gets null, and start is the only method overridden here.
            super(null);
        }

        @Override
        public void start() {
            asked = true;
        }
    }
}
