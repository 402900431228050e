/*
 * Runs SynchronizationActivity with autoClose and judges the outcome from the database:
 * GlobalAudit rows counted by action, plus the Product, Synchronization and DefaultShopTax tables.
 * waitForAudits idles the terminal until a count matches, so each check waits for the background
 * import to reach that step. In these tests, message box answer 1 retries and answer 2 closes, as
 * the audits and the finishing checks show. The first test gives no cloud address. The second
 * builds its own HttpServer on the loopback address. The third uses Cloud.start with a handler
 * that fails the first page of one table.
 */
package icg.android.synchronization;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.android.database.services.sync.api.ETablesImport;

import com.sun.net.httpserver.HttpServer;
import icg.testing.Cloud;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sale screen asks for a cloud import (autoClose): the cloud's report names the changed tables, their
 * records are stored and the groups' anchors moved, and the screen closes with OK. With the cloud off line the
 * import stops, the screen offers to retry or close, a retry fails again the same way, and closing gives up
 * with no result. The cloud is a stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizationActivityTest {

    @Test
    public void anImportWithTheCloudOffLineCanBeRetriedOrGivenUp() throws Exception {
        // Unlike the other two tests, this one never calls Terminal.cloudAt, so the import has no
        // cloud address.
        Terminal.configured(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynchronizationActivity.class);
        intent.putExtra("autoClose", true);
        SynchronizationActivity activity = Terminal.start(SynchronizationActivity.class, intent).get();
        MessageBox messageBox = activity.findViewById(icg.android.start.R.id.messageBox);

        // Exactly one ERROR audit marks the first failed run, and the single START audit shows it
        // came from one run.
        assertTrue(waitForAudits("SYNCHRONIZATION - ERROR", 1));
        assertTrue(messageBox.isVisible());
        assertEquals(1, audits("SYNCHRONIZATION - START"));

        // Answer 1 retries: a second ERROR and one RETRY are logged, no END appears, and the
        // screen stays open.
        activity.onMessageBoxResult(1, false, 1);
        assertTrue(waitForAudits("SYNCHRONIZATION - ERROR", 2));
        assertEquals(1, audits("SYNCHRONIZATION - RETRY"));
        assertEquals(0, audits("SYNCHRONIZATION - END"));
        assertFalse(activity.isFinishing());

        // Answer 2 closes the screen. The result stays RESULT_CANCELED because no import reached
        // its end.
        activity.onMessageBoxResult(1, false, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void anImportBringsTheChangedProductsAndCloses() throws Exception {
        Terminal.configured(LicenseType.REST);
        // Synchronization row 8 at version 5 matches the report's group 8 with oldAnchor 5, so
        // this is an import from that anchor.
        Terminal.insert("Synchronization", "SynchId", 8, "Version", 5);
        // The report lists every table of the group; only the products changed.
        StringBuilder tables = new StringBuilder();
        // Every table of the PRODUCTS group is listed, but only ETablesImport.PRODUCT reports an
        // update, so only that table has records to fetch.
        for (ETablesImport table : EGroupsImport.PRODUCTS.getTablesGroup())
            tables.append("<table><code>").append(table.getTableCode()).append("</code><numRegsUpdate>")
                    .append(table == ETablesImport.PRODUCT ? 1 : 0).append("</numRegsUpdate><numRegsDelete>0</numRegsDelete></table>");
        // Port 0 lets the system choose a free port. getAddress later returns the one chosen.
        HttpServer cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context on "/" receives every path, and the reply is chosen by how the path
        // ends. Any other path gets an empty reply.
        cloud.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = "";
            if (path.endsWith("/getSyncReport"))
                reply = "<syncReport><newAnchor>9</newAnchor><groups><group><code>8</code><oldAnchor>5</oldAnchor><tables>"
                        + tables + "</tables></group></groups></syncReport>";
            else if (path.endsWith("/syncUpdateInsertRecordsTable"))
                reply = "<syncDataList><tableCode>808</tableCode><record><field name=\"ProductId\">1</field>"
                        + "<field name=\"Name\">Espresso</field><field name=\"IsSold\">true</field></record></syncDataList>";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // In HttpServer a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length. An empty reply therefore sends -1 and skips the write.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        cloud.start();
        try {
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynchronizationActivity.class);
            intent.putExtra("autoClose", true);
            SynchronizationActivity activity = Terminal.start(SynchronizationActivity.class, intent).get();

            // Once the END audit is logged, one more idle lets the screen finish with OK.
            assertTrue(waitForAudits("SYNCHRONIZATION - END", 1));
            Terminal.idle();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            try (Cursor c = Terminal.database().query("SELECT Name, IsSold FROM Product WHERE ProductId = 1")) {
                assertTrue(c.moveToFirst());
                assertEquals("Espresso", c.getString(0));
                assertEquals(1, c.getInt(1));
            }
            try (Cursor c = Terminal.database().query("SELECT Version FROM Synchronization WHERE SynchId = 8")) {
                assertTrue(c.moveToFirst());
                // The version moves from 5 to the report's newAnchor of 9 once the group is
                // stored.
                assertEquals(9, c.getLong(0));
            }
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * The cloud sends the taxes whole (anchor 0): the first page is lost and the import retried. The shop's default
     * taxes, the table after the one resumed, are replaced too: the surcharge the shop dropped is gone.
     */
    @Test
    public void aRetriedFullImportReplacesTheTablesAfterTheOneItResumed() throws Exception {
        Terminal.configured(LicenseType.REST);
        // a terminal already synchronized (an import, not a first load), with a surcharge among the shop's default taxes
        Terminal.insert("Synchronization", "SynchId", 8, "Version", 5);
        // This row at Position 2 is the surcharge the shop dropped. The cloud's page for table 401
        // has only Position 1, so it must disappear.
        Terminal.insert("DefaultShopTax", "ShopId", Terminal.SHOP, "TaxId", Terminal.TAX, "Position", 2, "Type", 1);
        // getAndIncrement returns 0 only for the first request of table 400, so only that page
        // fails and the retry receives the VAT 10% record.
        AtomicInteger taxPages = new AtomicInteger();
        HttpServer cloud = Cloud.start((path, body) -> {
            String reply = "";
            if (path.endsWith("/getSyncReport"))
                reply = "<syncReport><newAnchor>9</newAnchor><groups><group><code>4</code><oldAnchor>0</oldAnchor><tables>"
                        + "<table><code>400</code><numRegsUpdate>1</numRegsUpdate><numRegsDelete>0</numRegsDelete></table>"
                        + "<table><code>401</code><numRegsUpdate>1</numRegsUpdate><numRegsDelete>0</numRegsDelete></table>"
                        + "</tables></group></groups></syncReport>";
            else if (body.contains("tableCode=400") && taxPages.getAndIncrement() == 0)
                throw new IOException("the connection drops");
            else if (body.contains("tableCode=400"))
                reply = "<syncDataList><tableCode>400</tableCode><record><field name=\"TaxId\">1</field>"
                        + "<field name=\"Name\">VAT 10%</field><field name=\"Percentage\">10</field></record></syncDataList>";
            else if (body.contains("tableCode=401"))
                reply = "<syncDataList><tableCode>401</tableCode><record><field name=\"ShopId\">1</field><field name=\"TaxId\">1</field>"
                        + "<field name=\"Position\">1</field><field name=\"Type\">1</field></record></syncDataList>";
            return reply.getBytes(StandardCharsets.UTF_8);
        });
        try {
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynchronizationActivity.class);
            intent.putExtra("autoClose", true);
            SynchronizationActivity activity = Terminal.start(SynchronizationActivity.class, intent).get();
            // The first attempt stops at table 400 with a single ERROR audit.
            assertTrue(waitForAudits("SYNCHRONIZATION - ERROR", 1));

            // The retry resumes at table 400 and goes on to table 401.
            activity.onMessageBoxResult(1, false, 1);
            assertTrue(waitForAudits("SYNCHRONIZATION - END", 1));
            // A single row with Position 1 shows the table was replaced rather than merged with
            // the old Position 2 row.
            try (Cursor c = Terminal.database().query("SELECT Position FROM DefaultShopTax")) {
                assertTrue(c.moveToFirst());
                assertEquals(1, c.getInt(0));
                assertFalse(c.moveToNext());
            }
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Idles up to 100 times and checks after each idle. It returns false if the count never equals
     * expected, including when it goes past it, so callers assert exact counts.
     */
    private static boolean waitForAudits(String action, int expected) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Terminal.idle();
            if (audits(action) == expected)
                return true;
        }
        return false;
    }

    private static int audits(String action) {
        try (Cursor c = Terminal.database().query("SELECT COUNT(*) FROM GlobalAudit WHERE Action = ?", new Object[]{action})) {
            // Returns -1 when the count query yields no row, which no expected count matches.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
