/*
 * Starts the order reception on two orders served by a local cloud, then types units for the first
 * grid row, accepts, and checks the addPurchaseLine requests the server recorded. The cloud picks
 * each load reply by the purchaseId form field of the request. Each order header has document type
 * 12 and provider 7. The line helper gives each line a random id, the terminal's product size and
 * a received count. The open purchase is given by the docId extra, 40, and each added line is
 * answered with a field list carrying the same number.
 */
package icg.android.purchaseOrderReception;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.blindReception.blindReceptionGrid.BlindReceptionGrid;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGridColumn;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.erp.ErpFieldList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The orders chosen on the purchase screen are loaded from the cloud and their lines still to be received are
 * listed with all their pending units; the units typed on the number pad for a touched line, and the pending ones of
 * the other, are added to the purchase open on the server, and the purchase screen is told to load it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PurchaseOrderReceptionActivityTest {

    /**
     * The cloud compares the requested purchaseId with OIL_ORDER to choose its reply. Any other
     * id, SALT_ORDER included, gets the salt order.
     */
    private static final UUID OIL_ORDER = UUID.fromString("6a1f0c52-0000-4000-8000-000000000021");
    private static final UUID SALT_ORDER = UUID.fromString("6a1f0c52-0000-4000-8000-000000000022");

    @Test
    public void theUnitsReceivedAreAddedToTheOpenPurchase() throws Exception {
        byte[] oilOrder = order(OIL_ORDER, line("Oil", 3, 0)).serialize().getBytes();
        // one salt of two was received before; the sugar was received whole
        byte[] saltOrder = order(SALT_ORDER, line("Salt", 2, 1), line("Sugar", 5, 5)).serialize().getBytes();
        // The reply to each addPurchaseLine is a serialized field list holding 40 under field
        // 1692.
        ErpFieldList added = new ErpFieldList();
        added.add(1692, 40L);
        byte[] lineAdded = added.serialize().getBytes();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/purchases/loadPurchase"))
                return Cloud.form(body).get("purchaseId").equals(OIL_ORDER.toString()) ? oilOrder : saltOrder;
            return path.endsWith("/purchase/addPurchaseLine") ? lineAdded : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // as the purchase screen opens it for the orders chosen
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseOrderReceptionActivity.class)
                    .putExtra("docsGuid", new String[]{OIL_ORDER.toString(), SALT_ORDER.toString()})
                    .putExtra("docId", 40L).putExtra("docDate", "2025-03-01");
            PurchaseOrderReceptionActivity reception = Terminal.start(PurchaseOrderReceptionActivity.class, intent).get();
            BlindReceptionGrid grid = Shown.view(reception, BlindReceptionGrid.class);
            // The two rows are oil with 3 pending and salt with 2 - 1 = 1. The wait ends as soon
            // as both are listed.
            SaleStart.waitFor(() -> grid.getRowSize() == 2);
            assertEquals(Screens.shownMessage(reception), 2, grid.getRowSize());

            // x is the middle of the units column: the product and size widths plus half the units
            // width. y is half a row height, so the touch lands in the first row's units cell.
            int units = BlindReceptionGridColumn.getWidth(BlindReceptionGridColumn.PRODUCT) + BlindReceptionGridColumn.getWidth(BlindReceptionGridColumn.SIZE)
                    + BlindReceptionGridColumn.getWidth(BlindReceptionGridColumn.UNITS) / 2;
            // Touching row 0's units opens the number pad, and 2 replaces oil's 3 pending units.
            // Salt keeps its 1 pending unit.
            Screens.touch(grid.getParts().get(0), units, BlindReceptionGridColumn.getRowHeight() / 2);
            Screens.pressKeys(Shown.view(reception, NumericKeyboard.class), "2", NumericKeyboard.INTRO_KEY);
            assertTrue(Screens.touchMenu(reception, MainMenu.ACCEPT));
            SaleStart.waitFor(reception::isFinishing);

            assertEquals(Screens.shownMessage(reception), Activity.RESULT_OK, shadowOf(reception).getResultCode());
            // Only addPurchaseLine calls are kept, matched as the path followed by a space.
            // Whitespace between tags is removed so that a field id and its value tag can be
            // matched as one string.
            List<String> lines = new CopyOnWriteArrayList<>();
            for (String request : requests)
                if (request.startsWith("/cloud/purchase/addPurchaseLine "))
                    lines.add(request.replaceAll(">\\s+<", "><"));
            // There is one call per pending line, in grid order: oil with 2.0 as typed, then salt
            // with its 1.0 pending. Sugar sends none.
            assertEquals(requests.toString(), 2, lines.size());
            assertTrue(lines.get(0), lines.get(0).contains("<fieldId>1729</fieldId><value>Oil</value>")
                    && lines.get(0).contains("<fieldId>1699</fieldId><value>2.0</value>"));
            assertTrue(lines.get(1), lines.get(1).contains("<fieldId>1729</fieldId><value>Salt</value>")
                    && lines.get(1).contains("<fieldId>1699</fieldId><value>1.0</value>"));
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Every order gets document type 12 and provider 7, and its lines are added in the order
     * given.
     */
    private static Document order(UUID id, DocumentLine... lines) {
        Document order = new Document();
        order.getHeader().setDocumentId(id);
        order.getHeader().documentTypeId = 12;
        order.getHeader().providerId = 7;
        for (DocumentLine line : lines)
            order.getLines().add(line);
        return order;
    }

    /**
     * received becomes receivedUnits. Pending units are units minus this value, so sugar at 5 of 5
     * has none.
     */
    private static DocumentLine line(String product, double units, double received) {
        DocumentLine line = new DocumentLine();
        line.lineId = UUID.randomUUID();
        line.productSizeId = Terminal.PRODUCT_SIZE;
        line.setDescription(product);
        line.setUnits(units);
        line.receivedUnits = received;
        return line;
    }
}
