/*
 * Tests the cash movement list against a local HTTP server that answers every path with the same
 * two-document page and records each path it sees. The first test polls the private
 * lastLoadedDocument field until a movement is shown. It checks the load call, the first
 * movement's kind and amount, and that the movement's description names the cash box inserted into
 * ShopCashBox. It then marks the cloud off line and expects a toast. The off-line flag lives in
 * the shared ConnectionStatus singleton, so the @After method sets it back on line for the tests
 * that follow.
 */
package icg.android.cashTransactionList;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The cash movements of the day come from the cloud (a stand-in on this machine) and the first is shown with
 * the cash box it went into; with the cloud off line the list says it is not available.
 */
@RunWith(RobolectricTestRunner.class)
public class CashTransactionListActivityTest {

    @After
    public void online() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void listsTheCloudsCashMovements() throws Exception {
        List<Document> movements = new ArrayList<>();
        // The first movement, kind 6 of 12 with target box 1, is the one expected on screen. The
        // second, kind 7 of 5, has source box 1.
        movements.add(movement(6, 12.0, 0, 1));
        movements.add(movement(7, 5.0, 1, 0));
        DocumentList page = new DocumentList(movements);
        page.totalNumRecords = 2;
        byte[] reply = page.serialize().getBytes(StandardCharsets.UTF_8);
        List<String> calls = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            calls.add(path);
            return reply;
        });
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.REST);
            // Cash box 1 is named here so the shown movement, whose target is box 1, can be
            // described as "Main drawer".
            Terminal.insert("ShopCashBox", "CashBoxId", 1, "Name", "Main drawer");
            Terminal.cloudAt(cloud.getAddress());

            CashTransactionListActivity activity = Terminal.start(CashTransactionListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CashTransactionListActivity.class)).get();
            Document shown = null;
            // Up to 40 idle passes for the asynchronous load. If no movement arrives, shown stays
            // null and the assertion below fails with its message.
            for (int i = 0; i < 40 && shown == null; i++) {
                Terminal.idle();
                shown = (Document) field(activity, "lastLoadedDocument");
            }
            // The recorded paths are the failure message, so a wrong endpoint shows what was
            // called instead.
            assertTrue(calls.toString(), calls.stream().anyMatch(path -> path.endsWith("/loadCashTransactions")));
            assertNotNull("no cash movement was shown", shown);
            assertEquals(6, shown.getHeader().documentKind);
            assertEquals(12.0, shown.getHeader().getNetAmount().doubleValue(), 0.001);
            assertTrue(shown.getHeader().cashBoxMovementDescription.contains("Main drawer"));
        } finally {
            cloud.stop(0);
        }

        // With the flag off, a fresh start of the list is expected to show the not-available toast
        // instead of loading.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        Terminal.start(CashTransactionListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CashTransactionListActivity.class));
        assertEquals(MsgCloud.getMessage("NotAvailableWithoutInternet"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printWithNoMovementShownPrintsNothing() throws Exception {
        Terminal.configured(LicenseType.REST);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        CashTransactionListActivity activity = Terminal.start(CashTransactionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashTransactionListActivity.class)).get();
        // off line no movement is shown, and Print is pressed
        assertTrue(Screens.touchMenu(activity, 3));
        Terminal.idle();
        // Print with no movement shown must leave the activity open.
        assertFalse(activity.isFinishing());
    }

    /**
     * Builds a document as the list receives it: a kind, a fresh id, the terminal's shop, POS and
     * currency, a net amount, and the source and target cash box ids.
     */
    private static Document movement(int kind, double amount, int sourceCashBoxId, int targetCashBoxId) {
        Document document = new Document();
        document.setDocumentKind(kind);
        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().shopId = Terminal.SHOP;
        document.getHeader().posId = Terminal.POS;
        document.getHeader().currencyId = Terminal.CURRENCY;
        document.getHeader().setNetAmount(BigDecimal.valueOf(amount));
        document.getHeader().sourceCashBoxId = sourceCashBoxId;
        document.getHeader().targetCashBoxId = targetCashBoxId;
        return document;
    }

    /**
     * Only fields declared on the owner's own class are found. An inherited one would throw
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
