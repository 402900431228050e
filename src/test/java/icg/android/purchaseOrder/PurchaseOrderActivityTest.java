/*
 * Serves a purchase order from a local cloud, starts the order screen on it, and moves oil across
 * by a touch and the number pad. After Accept it reads the terminal's Purchase and PurchaseLine
 * tables. The order header carries the terminal's warehouse, price list and currency. Before the
 * screen starts, the test inserts a document type and a series P1 for the terminal's POS, so the
 * purchase that Accept keeps is numbered P1 1. The line helper gives each line a random id and a
 * price of 2, so only descriptions and line numbers tie the results back to the order.
 */
package icg.android.purchaseOrder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.UUID;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.split.splitViewer.SplitDocumentHeader;
import icg.android.split.splitViewer.SplitViewer;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A purchase order chosen on the sale screen is loaded from the cloud with its lines still to be received; units
 * touched and units typed on the number pad move into a purchase of the order's provider, which Accept keeps and
 * totalizes on the terminal, its line tied to the order's line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PurchaseOrderActivityTest {

    /**
     * Fixed order id, expected back in PurchaseLine.OrderId.
     */
    private static final UUID ORDER = UUID.fromString("6a1f0c52-0000-4000-8000-000000000011");

    @Test
    public void unitsMovedAcrossAreReceivedInAPurchaseOfTheProvider() throws Exception {
        Document order = new Document();
        order.getHeader().setDocumentId(ORDER);
        order.getHeader().documentTypeId = 12;
        order.getHeader().providerId = 7;
        order.getHeader().wareHouseId = Terminal.WAREHOUSE;
        order.getHeader().priceListId = Terminal.PRICE_LIST;
        order.getHeader().currencyId = Terminal.CURRENCY;
        order.getLines().add(line(1, "Oil", 3, 0));
        // one of the two ordered was received before
        order.getLines().add(line(2, "Salt", 2, 1));
        // The server answers only the loadPurchase path with the order and returns an empty body
        // otherwise. No requests are recorded, because the results are checked in the database.
        byte[] reply = order.serialize().getBytes();
        HttpServer cloud = Cloud.start((path, body) -> path.endsWith("/purchases/loadPurchase") ? reply : new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // The document type with Kind 3 and the series P1, numbered 1 to 999999 for this POS,
            // give the new purchase a series to number from. The assertion below expects P1 1.
            Terminal.insert("DocumentType", "DocumentTypeId", 5, "Name", "Purchase", "Kind", 3);
            Terminal.insert("Serie", "Serie", "P1", "SerieId", 2, "MinNumber", 1, "MaxNumber", 999999, "UseResolutionNumber", 0,
                    "DocumentTypeId", 5, "PosId", Terminal.POS);
            // as the sale screen opens it for the order chosen
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseOrderActivity.class)
                    .putExtra("orderId", ORDER.toString());
            PurchaseOrderActivity reception = Terminal.start(PurchaseOrderActivity.class, intent).get();
            SplitViewer viewer = Shown.view(reception, SplitViewer.class);
            // The order loads asynchronously. The shown message is the assertion text, so a failed
            // load reports the screen's warning.
            SaleStart.waitFor(() -> viewer.getSourceDocument() != null);
            assertTrue(Screens.shownMessage(reception), viewer.getSourceDocument() != null);
            // Salt was ordered 2 and received 1, so the source shows 2 - 1 = 1 unit. This confirms
            // that lines carry only what is still to be received.
            assertEquals(1.0, viewer.getSourceDocument().getLines().get(1).getUnits(), 0.001);

            // one oil touched across, then the two left typed on the number pad
            int left = ScreenHelper.getScaled(15), top = ScreenHelper.getScaled(15) + SplitDocumentHeader.HEIGHT + ScreenHelper.getScaled(20);
            // The touch at 20 across is the one that moves a unit. The two touches at 150 come
            // before tapping the Units text, where 2 is typed and confirmed. The stored line then
            // has 3.0 units: the 1 moved plus the 2 typed.
            Screens.touch(viewer, left + ScreenHelper.getScaled(20), top);
            Screens.touch(viewer, left + ScreenHelper.getScaled(150), top);
            Screens.touch(viewer, left + ScreenHelper.getScaled(150), top);
            Screens.touch(Screens.findText(viewer, "Units"));
            Screens.pressKeys(Shown.view(reception, NumericKeyboard.class), "2", NumericKeyboard.INTRO_KEY);
            assertTrue(Screens.touchMenu(reception, MainMenu.ACCEPT));
            SaleStart.waitFor(reception::isFinishing);

            assertEquals(Screens.shownMessage(reception), Activity.RESULT_OK, shadowOf(reception).getResultCode());
            // Exactly one purchase must exist. It must carry provider 7 from the order header,
            // IsClosed 1, and number P1 1 from the inserted series.
            try (Cursor purchase = Terminal.database().query("SELECT ProviderId, IsClosed, Serie, Number FROM Purchase")) {
                assertEquals(1, purchase.getCount());
                purchase.moveToFirst();
                assertEquals(7, purchase.getInt(0));
                assertEquals(1, purchase.getInt(1));
                assertEquals("P1 1", purchase.getString(2) + " " + purchase.getInt(3));
            }
            try (Cursor lines = Terminal.database().query("SELECT Description, Units, OrderId, OrderLineNumber FROM PurchaseLine")) {
                assertEquals(1, lines.getCount());
                lines.moveToFirst();
                assertEquals("Oil 3.0 " + ORDER + " 1", lines.getString(0) + " " + lines.getDouble(1) + " " + lines.getString(2) + " " + lines.getInt(3));
            }
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * received is stored as receivedUnits. The screen shows units minus this value as pending, as
     * the assertion of 1.0 for salt shows.
     */
    private static DocumentLine line(int number, String product, double units, double received) {
        DocumentLine line = new DocumentLine();
        line.lineNumber = number;
        line.lineId = UUID.randomUUID();
        line.setDescription(product);
        line.setUnits(units);
        line.receivedUnits = received;
        line.setPrice(new BigDecimal("2"));
        return line;
    }
}
