/*
 * Drives four purchase screens under Robolectric: the purchase order list, the transfer reception
 * on a landscape and on a portrait screen, and the purchase return. The three cloud tests share
 * one shape. documentCloud starts a local HTTP server that records every request and answers one
 * load path with a serialized two-line document. The terminal is pointed at that server, and the
 * screen is started with the document id. On the two split screens touchUnitsOfFirstLine moves the
 * first line across. Accept is then touched, and the last request to the cloud path is searched
 * for the line ids. Each server is stopped in a finally block, so a failed assertion does not
 * leave it running.
 */
package icg.android.purchaseList;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.documentReceive.DocumentReceiveActivity;
import icg.android.documentTransferReception.TransferReceptionActivity;
import icg.android.purchaseReturn.PurchaseReturnActivity;
import icg.android.split.splitViewer.SplitDocumentHeader;
import icg.android.split.splitViewer.SplitViewer;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;

import org.robolectric.Robolectric;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase orders, opened from the purchase screen, are asked of the shop server (offline: the
 * screen says so); New tells the purchase screen to create a document. A transfer in transit is received in the
 * cloud with the lines moved to the received side (the whole transfer on a vertical screen), and a purchase's
 * lines moved to the returned side are recorded in the cloud as returned units.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListActivityTest {

    @Test
    public void asksForANewDocument() throws Exception {
        // The two extras ask the list to load purchase orders and to offer a New option.
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseListActivity.class);
        intent.putExtra("loadPurchaseOrders", true);
        intent.putExtra("showNewButton", true);
        PurchaseListActivity activity = Terminal.start(PurchaseListActivity.class, intent).get();
        // No cloud is set up in this test, so the load ends in a message. The loop idles the
        // terminal up to 20 times until that message appears, so the assertion below does not race
        // the load.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        // mainMenu is private, so reflection fetches it to pass as the sender of onMenuSelected.
        // Option 8 must finish the activity with RESULT_OK and a true createNewDoc extra. Because
        // getBooleanExtra defaults to false here, the check fails if the extra is missing.
        Field menu = PurchaseListActivity.class.getDeclaredField("mainMenu");
        menu.setAccessible(true);
        activity.onMenuSelected(menu.get(activity), 8);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("createNewDoc", false));
    }

    /**
     * Fixed ids let the assertions search request bodies for each line. OIL must appear in the
     * request and SALT must not when only the first line was moved.
     */
    private static final UUID DOCUMENT = UUID.fromString("6a1f0c52-0000-4000-8000-000000000001");
    private static final UUID OIL = UUID.fromString("6a1f0c52-0000-4000-8000-000000000002");
    private static final UUID SALT = UUID.fromString("6a1f0c52-0000-4000-8000-000000000003");

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void receivesTheLinesMovedOfATransfer() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // The server answers only /loadPendingTransfer with the document. requests collects every
        // call so the receive request can be read after Accept. The list is thread-safe because
        // the server adds to it while the test reads it.
        HttpServer cloud = documentCloud(requests, "/loadPendingTransfer");
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // as the list's Receive starts it on a horizontal screen
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentReceiveActivity.class);
            intent.putExtra("documentId", DOCUMENT.toString());
            DocumentReceiveActivity reception = Terminal.start(DocumentReceiveActivity.class, intent).get();
            SplitViewer viewer = Shown.view(reception, SplitViewer.class);
            // The source document arrives from the cloud asynchronously, and the touch needs its
            // first line on screen, so the test blocks until the viewer holds it.
            SaleStart.waitFor(() -> viewer.getSourceDocument() != null);
            touchUnitsOfFirstLine(viewer);
            // One touch moves only the oil line, so the target holds one line. That is why the
            // receive request must name OIL and not SALT.
            assertEquals(1, viewer.getTargetDocument().getLines().size());
            assertTrue(Screens.touchMenu(reception, MainMenu.ACCEPT));
            SaleStart.waitFor(reception::isFinishing);
            // The shown message is the assertion text, so a failed Accept reports what the screen
            // said.
            assertEquals(Screens.shownMessage(reception), Activity.RESULT_OK, shadowOf(reception).getResultCode());
            String received = Cloud.lastRequest(requests, "/cloud/purchases/receiveTransfer");
            assertTrue(received, received.contains(OIL.toString()) && !received.contains(SALT.toString()));
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void receivesAWholeTransferOnAVerticalScreen() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = documentCloud(requests, "/loadPendingTransfer");
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            // the start measures the portrait screen
            ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferReceptionActivity.class);
            intent.putExtra("documentId", DOCUMENT.toString());
            TransferReceptionActivity reception = Terminal.start(TransferReceptionActivity.class, intent).get();
            // No line is moved on this screen. The wait is for the salt row with 2.000 units to be
            // drawn, and after Accept the request must name both OIL and SALT.
            SaleStart.waitFor(() -> Screens.showsText(reception, "2.000  Salt"));
            assertTrue(Screens.touchMenu(reception, MainMenu.ACCEPT));
            SaleStart.waitFor(reception::isFinishing);
            assertEquals(Screens.shownMessage(reception), Activity.RESULT_OK, shadowOf(reception).getResultCode());
            String received = Cloud.lastRequest(requests, "/cloud/purchases/receiveTransfer");
            assertTrue(received, received.contains(OIL.toString()) && received.contains(SALT.toString()));
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void returnsTheLinesMovedOfAPurchase() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // This server answers /loadPurchase with the document and /returnPurchaseUnits with the
        // document id. Any other path gets an empty body.
        HttpServer cloud = documentCloud(requests, "/loadPurchase");
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // as the list's Return starts it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseReturnActivity.class);
            intent.putExtra("documentId", DOCUMENT.toString());
            // The extras are what the list's Return passes: the document id, and isPurchaseOrder
            // set to false.
            intent.putExtra("isPurchaseOrder", false);
            PurchaseReturnActivity purchaseReturn = Terminal.start(PurchaseReturnActivity.class, intent).get();
            SplitViewer viewer = Shown.view(purchaseReturn, SplitViewer.class);
            SaleStart.waitFor(() -> viewer.getSourceDocument() != null);
            touchUnitsOfFirstLine(viewer);
            assertTrue(Screens.touchMenu(purchaseReturn, MainMenu.ACCEPT));
            SaleStart.waitFor(purchaseReturn::isFinishing);
            assertEquals(Screens.shownMessage(purchaseReturn), Activity.RESULT_OK, shadowOf(purchaseReturn).getResultCode());
            // Whitespace between XML tags is collapsed so that one contains check can match the
            // line id followed directly by its units. The moved oil line must be returned with all
            // 3.0 units, and salt must be absent.
            String returned = Cloud.lastRequest(requests, "/cloud/purchases/returnPurchaseUnits").replaceAll(">\\s+<", "><");
            assertTrue(returned, returned.contains(OIL + "</codedLineId><units>3.0</units>"));
            assertFalse(returned, returned.contains(SALT.toString()));
        } finally {
            cloud.stop(0);
        }
    }

    /** A cloud whose document (three units of oil, two of salt) is the reply to the given load; other calls get an empty reply. */
    private static HttpServer documentCloud(List<String> requests, String load) throws Exception {
        // The document is serialized once, before the server starts, so every load request gets
        // identical bytes. The path checks use endsWith, so they match behind the
        // /cloud/purchases/ prefix that the assertions show on recorded paths.
        Document document = new Document();
        DocumentHeader header = new DocumentHeader();
        header.setDocumentId(DOCUMENT);
        document.setHeader(header);
        document.setLines(new DocumentLines());
        document.getLines().add(line(1, OIL, "Oil", 3));
        document.getLines().add(line(2, SALT, "Salt", 2));
        byte[] reply = document.serialize().getBytes(StandardCharsets.UTF_8);
        return Cloud.start(requests, (path, body) -> {
            if (path.endsWith(load)) return reply;
            // The return call is answered with the document id as text. Every other path, the
            // receive call included, gets zero bytes.
            return path.endsWith("/returnPurchaseUnits") ? DOCUMENT.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
    }

    /**
     * Only the number, id, product name and units are set. The id is what the request assertions
     * search for.
     */
    private static DocumentLine line(int number, UUID id, String product, double units) {
        DocumentLine line = new DocumentLine();
        line.lineNumber = number;
        line.lineId = id;
        line.setProductName(product);
        line.setUnits(units);
        return line;
    }

    /** Touches the units of the first line of the left document, as a user does to move the line across. */
    private static void touchUnitsOfFirstLine(SplitViewer viewer) {
        // Each coordinate is 15 scaled units of margin plus 20 more, and y also adds the split
        // header's height. For example, if getScaled returned its argument and HEIGHT were 40, the
        // touch would land at (35, 75).
        float x = ScreenHelper.getScaled(15) + ScreenHelper.getScaled(20);
        float y = ScreenHelper.getScaled(15) + SplitDocumentHeader.HEIGHT + ScreenHelper.getScaled(20);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap. Both are dispatched
        // straight to the viewer rather than through the activity.
        viewer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
