/*
 * Starts the document screen in several stock modes through open, and drives it with
 * setNewLineProduct, menu touches and popup clicks, checking the lines, the message shown and what
 * a local network printer receives. Local HTTP servers from Cloud.start answer the cloud calls
 * each test needs and are stopped in finally blocks. DevicesProvider holds the labels printer and
 * the scale statically, so labelsPrinter sets them up per test and forgetDevices clears them after
 * each test. Printed labels are counted by splitting the received bytes on the ZPL start-of-label
 * command ^XA, idling in short steps until the expected count shows.
 */
package icg.android.document;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import icg.android.controls.MenuItem;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.DevicesProvider;
import icg.android.device.NetworkPrinter;
import icg.android.scaleApp.scaleController.ScaleControllerTest;
import icg.cloud.messages.MsgCloud;
import icg.devices.scale.Scale;
import icg.devices.utils.ResourceGetter;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.production.ProductProperties;
import icg.tpv.entities.production.ProductionProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The stock modes of the document screen, opened from the room as it opens them (extra "module").
 * Mode 3 (stock count) and mode 7 (transfer): a product that does not keep stock is refused; one
 * that keeps it has its stock asked of the cloud (offline: the screen says so) and adds no line.
 * Mode 4 (labels): a product added to the label list gets one label; Print, with a design of the shop's, prints
 * on the labels printer one label a unit or one a product. Mode 12 (packaging): once a design is chosen, each
 * weighing of the chosen product prints its label; a printer that cannot be reached is said so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DocumentStockModesTest {

    @Test
    public void stockCountNeedsAProductWithStock() throws Exception {
        // Mode 3 is the stock count.
        refusesProductsWithoutStock(3, "CannotInventoryProductsWithoutStock");
    }

    @Test
    public void transferNeedsAProductWithStock() throws Exception {
        DocumentActivity activity = refusesProductsWithoutStock(7, "CannotTransferProductsWithoutStock");
        // Beyond the refusal, mode 7 must open a document of type 19.
        assertEquals(19, activity.controller.getCurrentDocument().getHeader().documentTypeId);
    }

    /** Two products scanned into a transfer before the cloud gives the first one's stock: each line gets its own product's stock. */
    @Test
    public void transferStockReachesTheLineOfItsProduct() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        SaleStart.product(2, "Tea", 2.0);
        // Every product, coffee and tea, keeps stock.
        Terminal.database().execSQL("UPDATE Product SET UseStock = 1");
        // a scanned product goes into the transfer without asking its units (216)
        Terminal.insert("PosTypeConfiguration", "PosTypeId", Terminal.POS_TYPE, "ConfigurationId", 216, "BooleanValue", 0);
        // Opened once the tea line exists; until then the coffee's stock reply is held back.
        CountDownLatch teaScanned = new CountDownLatch(1);
        HttpServer cloud = Cloud.start((path, body) -> {
            // Every other cloud call gets an empty reply.
            if (!path.endsWith("/loadProductStock"))
                return new byte[0];
            // 10 coffees and 20 teas in stock, the coffees told once the tea is scanned
            int product = Integer.parseInt(Cloud.form(body).get("productId"));
            if (product == Terminal.PRODUCT)
                teaScanned.await(10, TimeUnit.SECONDS);
            ProductStockRecord record = new ProductStockRecord();
            record.productSizeId = product;
            record.warehouseId = Terminal.WAREHOUSE;
            // Stock is the product id times ten, so tea, product 2, gets 20.
            record.stock = product * 10;
            ProductStock stock = new ProductStock();
            stock.getStocks().add(record);
            return stock.serialize().getBytes(StandardCharsets.UTF_8);
        });
        try {
            Terminal.cloudAt(cloud.getAddress());
            // Mode 7, a transfer, this time with the cloud reachable.
            DocumentActivity activity = open(7);
            Document transfer = activity.controller.getCurrentDocument();
            activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 1);
            SaleStart.waitFor(() -> transfer.getLines().size() == 1);
            activity.controller.setNewLineProduct(2, 2, 1);
            // The tea line is added while the coffee's stock request is still held.
            SaleStart.waitFor(() -> transfer.getLines().size() == 2);
            teaScanned.countDown();
            // The replies come out of order, the tea's first and the coffee's after countDown, yet
            // each must land on its own line: index 0, the coffee, gets 10 and index 1, the tea,
            // gets 20.
            SaleStart.waitFor(() -> transfer.getLines().get(0).currentStock == 10 && transfer.getLines().get(1).currentStock == 20);
            assertEquals(10, transfer.getLines().get(0).currentStock, 0);
            assertEquals(20, transfer.getLines().get(1).currentStock, 0);
        } finally {
            // Stopped in finally so the port is freed even when an assert fails.
            cloud.stop(0);
        }
    }

    @Test
    public void labelListTakesOneLabelAProduct() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        DocumentActivity activity = open(4);
        // Three units are asked for, but the label line must keep one.
        activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 3);
        Terminal.idle();
        Document labels = activity.controller.getCurrentDocument();
        assertEquals(1, labels.getLines().size());
        assertEquals(Terminal.PRODUCT_SIZE, labels.getLines().get(0).productSizeId);
        assertEquals(1.0, labels.getLines().get(0).getUnits(), 0);
    }

    @After
    public void forgetDevices() {
        // The scale and the labels printer are static, so without this they would carry into the
        // next test.
        DevicesProvider.clearScale();
        DevicesProvider.instantiateLabelsPrinter(null);
    }

    @Test
    public void labelListPrintsALabelAUnitOrAProduct() throws Exception {
        // try-with-resources closes the local printer once the test ends.
        try (NetworkPrinter printer = new NetworkPrinter()) {
            IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL);
            SaleStart.product(2, "Tea", 2.0);
            labelsPrinter(configuration, printer);
            // A design of type 0 with two fields, for the Print popup to use.
            Terminal.insert("LabelDesign", "LabelDesignId", 1, "DesignType", 0, "Description", "Shelf", "Width", 400, "Height", 200);
            Terminal.insert("LabelDesignField", "LabelDesignFieldId", 1, "LabelDesignId", 1, "LabelFieldType", 103, "X", 10, "Y", 10,
                    "Width", 380, "Height", 80, "FontSize", 30);
            Terminal.insert("LabelDesignField", "LabelDesignFieldId", 2, "LabelDesignId", 1, "LabelFieldType", 104, "X", 10, "Y", 100,
                    "Width", 380, "Height", 80, "FontSize", 30);
            DocumentActivity activity = open(4);
            // Coffee twice and tea once; here the size id passed equals the product id.
            for (int product : new int[]{Terminal.PRODUCT, Terminal.PRODUCT, 2}) {
                activity.controller.setNewLineProduct(product, product, 1);
                Terminal.idle();
            }

            // two coffees and a tea: one label a unit (the popup's default), then one a product
            touchPrint(activity);
            assertTrue(touchInLabelsPopup(activity, "Accept"));
            // Three labels, one for each unit: two coffees and a tea.
            assertEquals(3, labels(printer, 3));
            touchPrint(activity);
            // Switches the popup from its default, one label a unit, to one label a product before
            // accepting.
            assertTrue(touchInLabelsPopup(activity, MsgCloud.getMessage("OneLabelPerProduct")));
            assertTrue(touchInLabelsPopup(activity, "Accept"));
            // The count covers everything received since the start, so 5 is the 3 from the first
            // print plus one each for coffee and tea.
            assertEquals(5, labels(printer, 5));
        }
    }

    @Test
    public void packagingPrintsALabelAWeighing() throws Exception {
        // The design the cloud serves for loadLabelDesign, of type 1 like the row inserted below.
        LabelDesign design = new LabelDesign();
        design.labelDesignId = 2;
        design.designType = 1;
        design.setDescription("Packaging");
        design.width = 400;
        design.height = 200;
        design.getLabelFields().add(field(50, 10));
        design.getLabelFields().add(field(220, 100));
        HttpServer cloud = Cloud.start((path, body) -> {
            // The three loads packaging mode makes are answered with XML written by Simple's
            // Persister; any other path gets an empty body.
            Object reply = path.endsWith("/loadLabelDesign") ? design : path.endsWith("/loadProductProperties") ? new ProductProperties()
                    : path.endsWith("/loadProductProductionProperties") ? new ProductionProperties() : null;
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            if (reply != null)
                new Persister().write(reply, xml);
            return xml.toByteArray();
        });
        try (NetworkPrinter printer = new NetworkPrinter()) {
            IConfiguration configuration = SaleStart.loggedIn(LicenseType.BAKERY);
            SaleStart.product(2, "Tea", 2.0);
            // Every product is sold by weight, so readings from the scale drive the packaging.
            Terminal.database().execSQL("UPDATE Product SET IsSoldByWeight = 1");
            Terminal.cloudAt(cloud.getAddress());
            Terminal.insert("LabelDesign", "LabelDesignId", 2, "DesignType", 1, "Description", "Packaging", "Width", 400, "Height", 200);
            ScaleControllerTest.counterScale();
            labelsPrinter(configuration, printer);
            ScaleControllerTest.ScaleLine scale = new ScaleControllerTest.ScaleLine();
            scale.reading = "0.000";
            // The scale is put straight into DevicesProvider's static field, reading from the
            // ScaleLine whose reading the test changes.
            ReflectionHelpers.setStaticField(DevicesProvider.class, "scale", new Scale(scale, "Generic", new byte[]{5}, false));
            DocumentActivity activity = open(12);

            // the design is asked for with the first product, which is then chosen again
            activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 1);
            Terminal.idle();
            // Accept in the popup chooses the design.
            assertTrue(touchInLabelsPopup(activity, "Accept"));
            Terminal.idle();
            activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 1);
            Terminal.idle();
            // A reading above zero is a weighing, which should print one label.
            scale.reading = "0.500";
            assertEquals(1, labels(printer, 1));

            // Back to zero between packages, so the next nonzero reading is a new weighing.
            scale.reading = "0.000";
            Terminal.idle();
            activity.controller.setNewLineProduct(2, 2, 1);
            Terminal.idle();
            scale.reading = "0.300";
            // The count is cumulative: the coffee's label plus this tea's.
            assertEquals(2, labels(printer, 2));

            // the next package of tea, with the printer gone
            scale.reading = "0.000";
            // Closing the local printer makes it unreachable for the third weighing.
            printer.close();
            Terminal.idle();
            scale.reading = "0.200";
            String failed = "Warning: " + MsgCloud.getMessage("ErrorConnectingLabelsPrinter");
            // Idles up to 40 rounds for the warning to appear.
            for (int i = 0; i < 40 && !failed.equals(Screens.shownMessage(activity)); i++) Terminal.idle();
            assertEquals(failed, Screens.shownMessage(activity));
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Builds a label field whose type and y vary; x, the size and the font size are the same for
     * every field.
     */
    private static LabelField field(int type, int y) {
        LabelField field = new LabelField();
        field.labelFieldType = type;
        field.x = 10;
        field.y = y;
        field.width = 380;
        field.height = 80;
        field.fontSize = 30;
        return field;
    }

    /** The terminal's ZPL labels printer (device type 12) as the hardware screen stores it, set up as at the start. */
    private static void labelsPrinter(IConfiguration configuration, NetworkPrinter printer) throws Exception {
        // A device row with id 3 on this POS.
        Terminal.insert("Device", "DeviceId", 3, "DeviceType", 12, "Name", "Labels", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 3, "ConfigurationId", 800, "StringValue", ResourceGetter.LabelsPrinter.ZPL.getName());
        Terminal.insert("DeviceConfiguration", "DeviceId", 3, "ConfigurationId", 801, "IntValue", 1);
        // The address and port of the local NetworkPrinter, so the labels go to it.
        Terminal.insert("DeviceConfiguration", "DeviceId", 3, "ConfigurationId", 802, "StringValue", printer.device("").getIpAddress());
        Terminal.insert("DeviceConfiguration", "DeviceId", 3, "ConfigurationId", 803, "IntValue", printer.device("").ipPort);
        // Reloaded so that getDefaultLabelsPrinter sees the rows just inserted before the printer
        // is created.
        configuration.load();
        DevicesProvider.instantiateLabelsPrinter(configuration.getDefaultLabelsPrinter());
    }

    /** Touches the main menu's Print where it is drawn. */
    private static void touchPrint(DocumentActivity activity) {
        MenuItem print = activity.mainMenu.getItemById(17);
        // The item's centre, from its drawn position and size.
        float x = print.position.x + print.itemWidth / 2f, y = print.position.y + print.itemHeight / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, then up 50 ms later at the same point, dispatched straight to the menu view rather
        // than through the window.
        activity.mainMenu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.mainMenu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Terminal.idle();
    }

    private static boolean touchInLabelsPopup(DocumentActivity activity, String text) {
        View popup = activity.documentPopups.getLabelPrintingPopup();
        // False when the popup is hidden, without searching it.
        return popup.getVisibility() == View.VISIBLE && touch(popup, text);
    }

    /**
     * Depth-first search that clicks the first TextView whose text is exactly the given one; false
     * when none matches.
     */
    private static boolean touch(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (touch(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** How many labels the printer has received, once it has the ones expected or after about ten seconds. */
    private static int labels(NetworkPrinter printer, int expected) throws Exception {
        int labels = 0;
        for (int i = 0; i < 40 && labels < expected; i++) {
            // Each round advances the main looper 100 ms and then idles, so 40 rounds bound the
            // wait.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Terminal.idle();
            // ISO-8859-1 maps every byte to one char, so any bytes decode. The -1 limit keeps
            // empty trailing parts, so parts minus one is the number of ^XA: two labels give three
            // parts, hence 2.
            labels = new String(printer.received(0), StandardCharsets.ISO_8859_1).split("\\^XA", -1).length - 1;
        }
        return labels;
    }

    /**
     * Shared by modes 3 and 7; returns the activity for mode-specific checks.
     */
    private static DocumentActivity refusesProductsWithoutStock(int module, String refusal) throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        DocumentActivity activity = open(module);
        // The product is added before UseStock is set, so it must be refused.
        activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 3);
        Terminal.idle();
        String refused = "Warning: " + MsgCloud.getMessage(refusal);
        assertEquals(refused, Screens.shownMessage(activity));
        assertTrue(activity.controller.getCurrentDocument().getLines().isEmpty());

        // Sets UseStock on every product.
        Terminal.database().execSQL("UPDATE Product SET UseStock = 1");
        activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 3);
        // Idles up to 20 rounds until the refusal is replaced, here by the screen's offline
        // message, since no cloud address was set.
        for (int i = 0; i < 20 && refused.equals(Screens.shownMessage(activity)); i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertNotEquals(refused, Screens.shownMessage(activity));
        // Even a product that keeps stock adds no line in these modes.
        assertTrue(activity.controller.getCurrentDocument().getLines().isEmpty());
        return activity;
    }

    private static DocumentActivity open(int module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", module);
        // isConfigurationChanged false makes the screen start fresh.
        intent.putExtra("isConfigurationChanged", false);
        return Terminal.start(DocumentActivity.class, intent).get();
    }
}
