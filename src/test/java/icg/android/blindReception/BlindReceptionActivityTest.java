/*
 * Runs the blind reception screen under Robolectric in a landscape 1280x800 dp layout. Values
 * reach the screen as keyboard results. They come either straight through onActivityResult with
 * request codes 50 and 51, or as the answer to the intent a touched input started, and the menu
 * moves the screen on. The second test serves a one-line purchase order from a local HttpServer
 * and registers a barcode for the order's product size. It then scans that barcode and accepts,
 * expecting a message about the missing purchase serie.
 */
package icg.android.blindReception;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.util.UUID;

import icg.android.blindReception.frame.BlindDocInputFrame;
import icg.android.blindReception.frame.BlindReceptionFrame;
import icg.testing.Cloud;
import icg.testing.Shown;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;

import icg.android.controls.MainMenu;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order number that is not a number is refused; a valid one is looked up on the shop server
 * (offline: the screen says so); Cancel leaves without a reception. An order found in the cloud is counted by
 * scanning; when the terminal cannot save the reception (no purchase serie), the screen says why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BlindReceptionActivityTest {

    @Test
    public void looksUpTheOrderTyped() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        BlindReceptionActivity activity = Terminal.start(BlindReceptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlindReceptionActivity.class)).get();

        // Request code 50 carries the order number; 12a is not a number, so Continue shows the
        // InvalidValue warning.
        activity.onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("value", "12a"));
        activity.onMenuSelected(null, MainMenu.CONTINUE);
        String invalid = "Warning: " + MsgCloud.getMessage("InvalidValue");
        assertEquals(invalid, Screens.shownMessage(activity));

        activity.onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("value", "123"));
        // A valid number goes under code 50 and a value under code 51; with no cloudAt call, the
        // lookup fails with a different message.
        activity.onActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("value", "A"));
        activity.onMenuSelected(null, MainMenu.CONTINUE);
        // The lookup answers asynchronously, so the terminal idles until the shown message is no
        // longer the invalid warning.
        for (int i = 0; i < 20 && invalid.equals(Screens.shownMessage(activity)); i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertNotEquals(invalid, Screens.shownMessage(activity));

        activity.onMenuSelected(null, MainMenu.CANCEL);
        assertTrue(activity.isFinishing());
        // Cancel finishes with RESULT_CANCELED, so no reception reaches the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aReceptionThatCannotBeSavedIsReported() throws Exception {
        // The order has document type 12 and provider 7, with a single line of 5 units of the
        // terminal's product size.
        Document order = new Document();
        order.getHeader().documentTypeId = 12;
        order.getHeader().providerId = 7;
        DocumentLine line = new DocumentLine();
        line.lineId = UUID.randomUUID();
        line.productId = Terminal.PRODUCT;
        line.productSizeId = Terminal.PRODUCT_SIZE;
        line.setDescription("Coffee");
        line.setUnits(5);
        order.getLines().add(line);
        // loadPurchaseHeaders answers with a list holding the order's header, and loadPurchase
        // with the whole order; any other path gets an empty body.
        HttpServer cloud = Cloud.start((path, body) -> {
            if (path.endsWith("/purchases/loadPurchaseHeaders")) {
                DocumentHeaderList headers = new DocumentHeaderList();
                headers.list.add(order.getHeader());
                return headers.serialize().getBytes();
            }
            return path.endsWith("/purchases/loadPurchase") ? order.serialize().getBytes() : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // The barcode 8412345678905 is bound to the product size, so scanning it matches the
            // order's line.
            Terminal.insert("BarCode", "ProductSizeId", Terminal.PRODUCT_SIZE, "BarCodeId", 1, "BarCode", "8412345678905");
            BlindReceptionActivity activity = Terminal.start(BlindReceptionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BlindReceptionActivity.class)).get();

            // Touching view 8 of the input frame starts a keyboard screen, and its result, 123, is
            // fed back as the order number.
            Screens.touch(Shown.view(activity, BlindDocInputFrame.class).findViewById(8), 5, 5);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "123"));
            Screens.touchMenu(activity, MainMenu.CONTINUE);
            for (int i = 0; i < 20 && !Shown.view(activity, BlindReceptionFrame.class).isShown(); i++) Terminal.idle();
            // Touching view 54 of the reception frame starts the scanning input, which is answered
            // with the barcode.
            Screens.touch(Shown.view(activity, BlindReceptionFrame.class).findViewById(54), 5, 5);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "8412345678905"));
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();

            // The terminal has no purchase serie, so Accept reports MustAssignPurchaseSerie and
            // the screen stays open.
            assertEquals("Warning: " + MsgCloud.getMessage("MustAssignPurchaseSerie"), Screens.shownMessage(activity));
            assertFalse(activity.isFinishing());
        } finally {
            cloud.stop(0);
        }
    }
}
