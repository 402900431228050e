/*
 * Tests the print manager service against a loopback ServerSocket that the kitchen device is
 * configured to reach. Setup inserts the device and its configuration rows, turns on module 3 of
 * the terminal both in memory and in the Pos row, and reloads the devices. Each test queues a job
 * through DaoPrintManager and starts the service. The first accepts one connection and reads
 * everything sent until the service closes it; the second closes the socket first and waits for
 * the not-available audit. The row count of PrintJob tells whether the job left the queue.
 */
package icg.android.services;

import android.content.Intent;
import android.database.Cursor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.print.DaoPrintManager;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.print.PrintJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The print manager sends the queued kitchen jobs to the printer of their situation and takes a sent
 * job off the queue; a job its printer does not take stays queued. The printer is a socket on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintManagerServiceTest {

    /**
     * Used as a device configuration value and as the printerId of each queued job, so the two
     * must match.
     */
    private static final int SITUATION = 3;

    private IConfiguration configuration;
    private ServerSocket printer;
    private ServiceController<PrintManagerService> service;

    @Before
    public void setUp() throws Exception {
        configuration = Terminal.configured(LicenseType.REST);
        // Port 0 picks a free port, and a backlog of 1 is enough for the one job that connects.
        printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Terminal.insert("Device", "DeviceId", 5, "DeviceType", 1, "Name", "Kitchen", "PosId", Terminal.POS);
        // The three configuration rows of device 5 carry the situation, the loopback address and
        // the socket's port, the same values the queued job names.
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 120, "IntValue", SITUATION);
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 102, "StringValue", "127.0.0.1");
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 103, "IntValue", printer.getLocalPort());
        // The kitchen printers module (3) of the terminal is on, as the sync leaves it for a kitchen.
        configuration.getPos().setModuleValue(3, '1');
        // The update stores the modules string changed above, so the database row matches the
        // in-memory Pos before the devices are loaded.
        Terminal.database().execSQL("UPDATE Pos SET Modules = ? WHERE PosId = ?", new Object[]{configuration.getPos().modules, Terminal.POS});
        // Reloaded after the inserts so that the configuration includes device 5.
        configuration.loadPosDevices();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null)
            service.destroy();
        printer.close();
    }

    @Test
    public void sendsAQueuedJobToItsKitchenPrinter() throws Exception {
        queue("1 x Coffee\n");
        startService();

        // accept gives up with a SocketTimeoutException if the service has not connected within 10
        // seconds.
        printer.setSoTimeout(10000);
        String printed;
        try (Socket job = printer.accept(); InputStream in = job.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // transferTo reads to end of stream, so the text is complete only once the service
            // closes its side.
            in.transferTo(out);
            printed = out.toString(StandardCharsets.UTF_8.name());
        }
        assertEquals("1 x Coffee\n", printed);
        // The job may leave the queue after the connection has closed, so the count is polled
        // rather than read once.
        for (int i = 0; i < 100 && queued() > 0; i++)
            Thread.sleep(100);
        assertEquals(0, queued());
    }

    @Test
    public void aJobItsPrinterDoesNotTakeStaysQueued() throws Exception {
        // Closing the socket before the service starts makes connections to its port be refused.
        printer.close();
        queue("1 x Tea\n");
        startService();

        for (int i = 0; i < 100 && audits("PRINT MANAGER - PRINTER NOT AVAILABLE") == 0; i++)
            Thread.sleep(100);
        assertEquals(1, audits("PRINT MANAGER - PRINTER NOT AVAILABLE"));
        // The failed job is still the one row in the queue.
        assertEquals(1, queued());
    }

    /** Queues the job as the kitchen order builder does: the situation as printer id, the printer's address. */
    private static void queue(String text) throws Exception {
        PrintJob job = new PrintJob();
        // A random id for each call, so queued jobs never share a key.
        job.printJobId = UUID.randomUUID();
        job.printerId = SITUATION;
        job.printerIp = "127.0.0.1";
        job.state = 0;
        job.jobTime = new Date();
        job.rawData = text.getBytes(StandardCharsets.UTF_8);
        new DaoPrintManager().insertJob(job);
    }

    private void startService() {
        service = Robolectric.buildService(PrintManagerService.class, new Intent()).create();
        service.startCommand(0, 1);
    }

    private static int queued() {
        // Counts every queued job, not only those of this situation.
        return count("SELECT COUNT(*) FROM PrintJob");
    }

    private static int audits(String action) {
        try (Cursor c = Terminal.database().query("SELECT COUNT(*) FROM GlobalAudit WHERE Action = ?", new Object[]{action})) {
            // Returns -1 for an empty cursor, apart from a real count of 0.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static int count(String sql) {
        try (Cursor c = Terminal.database().query(sql)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
