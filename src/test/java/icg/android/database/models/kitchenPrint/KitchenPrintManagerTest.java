/*
 * Robolectric tests of kiosk kitchen printing: kitchen() seeds a second product, puts the products
 * in situations 1 and 2, adds two network printer devices and reloads the configuration, while
 * jobs() polls the PrintJob table until the expected jobs appear. Both tests configure a
 * KIOSK-licensed terminal, call kitchen() and pay orders through the KioskAppActivity controller.
 * The first test checks the queued job texts for each printer. The second test points the printers
 * at NetworkPrinter instances, reloads the configuration, then starts PrintManagerService and
 * checks what each one received. The configuration must be loaded again after each database change
 * for the new printer settings to take effect.
 */
package icg.android.database.models.kitchenPrint;

import android.database.Cursor;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.NetworkPrinter;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskAppActivityTest;
import icg.android.services.PrintManagerService;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A paid kiosk order is printed in the kitchen, one job for each kitchen printer, each holding the products
 * of its own kitchen situation (coffee at the bar printer, the sandwich at the kitchen printer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class KitchenPrintManagerTest {

    /**
     * Product 2 also uses 2 as its product size id, so the same value is passed as both ids.
     */
    public static final int SANDWICH = 2;

    /**
     * Kitchen printing switched on for the configured terminal: module 3, a bar printer (situation 1, coffee) and a
     * kitchen printer (situation 2, product 2: a sandwich at 4.00), then the configuration loaded again.
     */
    public static void kitchen(IConfiguration configuration) throws Exception {
        // Replaces only the fourth character of the Modules string with '1' and keeps the
        // characters before and after it.
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 3) || '1' || substr(Modules, 5) WHERE PosId = 1");
        Terminal.insert("Product", "ProductId", SANDWICH, "Name", "Sandwich", "IsSold", 1, "IsDiscontinued", 0);
        Terminal.insert("ProductSize", "ProductSizeId", SANDWICH, "ProductId", SANDWICH, "Name", "", "Position", 1, "IsSold", 1,
                "IsDiscontinued", 0);
        Terminal.insert("FamilyProduct", "FamilyId", Terminal.FAMILY, "ProductId", SANDWICH, "Position", 2);
        Terminal.insert("ProductTax", "ProductId", SANDWICH, "TaxId", Terminal.TAX, "Position", 1, "Type", 1);
        // The sandwich gets a family, a tax and a price in the terminal's price list, so the kiosk
        // can sell it like the coffee.
        Terminal.insert("Price", "PriceListId", Terminal.PRICE_LIST, "ProductSizeId", SANDWICH, "ProductId", SANDWICH, "Price", 4.0);
        Terminal.insert("ProductSituation", "ProductId", Terminal.PRODUCT, "ShopId", Terminal.SHOP, "SituationId", 1);
        Terminal.insert("ProductSituation", "ProductId", SANDWICH, "ShopId", Terminal.SHOP, "SituationId", 2);
        printer(10, "Bar", 1, "bar.local");
        printer(11, "Kitchen", 2, "kitchen.local");
        // The configuration is loaded after the inserts so that the two printers are read; the
        // assertion checks that both were picked up.
        configuration.load();
        assertEquals(2, configuration.getKitchenPrinters().size());
    }

    /** A network kitchen printer of the given situation, as the printer set-up stores it. */
    private static void printer(int deviceId, String name, int situation, String address) {
        // Each printer is a device of this POS; its settings rows are keyed by ConfigurationId,
        // with 102 holding the address, 103 the port and 120 the situation passed in.
        Terminal.insert("Device", "DeviceId", deviceId, "DeviceType", 1, "Name", name, "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", deviceId, "ConfigurationId", 100, "StringValue", "ESC/POS");
        Terminal.insert("DeviceConfiguration", "DeviceId", deviceId, "ConfigurationId", 101, "IntValue", 2);
        Terminal.insert("DeviceConfiguration", "DeviceId", deviceId, "ConfigurationId", 102, "StringValue", address);
        Terminal.insert("DeviceConfiguration", "DeviceId", deviceId, "ConfigurationId", 103, "IntValue", 9100);
        Terminal.insert("DeviceConfiguration", "DeviceId", deviceId, "ConfigurationId", 120, "IntValue", situation);
    }

    /** The kitchen print jobs queued, by situation: the printer's address and the text sent to it. */
    public static Map<Integer, String> jobs(int expected) {
        // Polls for up to 40 rounds of idling and stops as soon as the expected count is reached;
        // if it is never reached, the smaller map is returned and the caller's size assertion
        // fails.
        Map<Integer, String> jobs = new HashMap<>();
        for (int i = 0; i < 40 && jobs.size() < expected; i++) {
            Terminal.idle();
            // The map is rebuilt from the whole table each round, so jobs read in earlier rounds
            // are not counted twice.
            jobs.clear();
            try (Cursor job = Terminal.database().query("SELECT PrinterId, PrinterIp, RawData FROM PrintJob")) {
                while (job.moveToNext())
                    jobs.put(job.getInt(0), job.getString(1) + " " + new String(job.getBlob(2), StandardCharsets.ISO_8859_1));
            }
        }
        return jobs;
    }

    @Test
    public void paidOrderIsPrintedAtEachProductsKitchenPrinter() throws Exception {
        kitchen(Terminal.configured(LicenseType.KIOSK));

        KioskAppActivity kiosk = KioskAppActivityTest.startConfiguredKiosk();
        kiosk.controller.newSale();
        kiosk.controller.addProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE);
        kiosk.controller.addProduct(SANDWICH, SANDWICH);
        Terminal.idle();
        // The totalize call must return true before any kitchen job is expected.
        assertTrue(kiosk.controller.totalizeWithCustomPaymentMean(Terminal.CASH));

        // Waits for both jobs, one for the bar and one for the kitchen.
        Map<Integer, String> jobs = jobs(2);
        assertEquals(2, jobs.size());
        assertTrue(jobs.get(1).startsWith("bar.local "));
        assertTrue(jobs.get(1).contains("COFFEE"));
        assertFalse(jobs.get(1).contains("SANDWICH"));
        assertTrue(jobs.get(2).startsWith("kitchen.local "));
        assertTrue(jobs.get(2).contains("SANDWICH"));
        // Each ticket holds only its own situation's product, matched by the upper-case names in
        // the printed text.
        assertFalse(jobs.get(2).contains("COFFEE"));
    }

    @Test
    public void printManagerSendsEachPaidOrderWholeToItsNetworkKitchenPrinter() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.KIOSK);
        kitchen(configuration);
        // try-with-resources closes both printers even when an assertion fails.
        try (NetworkPrinter bar = new NetworkPrinter(); NetworkPrinter kitchen = new NetworkPrinter()) {
            pointAt(10, bar);
            pointAt(11, kitchen);
            // The configuration was already loaded in kitchen(), so it is loaded again to pick up
            // the new addresses and ports.
            configuration.load();

            KioskAppActivity kiosk = KioskAppActivityTest.startConfiguredKiosk();
            pay(kiosk, Terminal.PRODUCT);
            pay(kiosk, SANDWICH);
            // Both jobs must be queued in the table before the service that sends them is started.
            assertEquals(2, jobs(2).size());

            ServiceController<PrintManagerService> service = Robolectric.buildService(PrintManagerService.class).create();
            // The service is created and then started with flags 0 and start id 1.
            service.startCommand(0, 1);
            try {
                // Each printer's received text is read through the given sequence, and the ticket
                // must contain that sequence as well as its product.
                String barTicket = bar.receivedThrough("\u001dV");
                assertTrue(barTicket.contains("COFFEE"));
                assertTrue(barTicket.contains("\u001dV"));
                String kitchenTicket = kitchen.receivedThrough("\u001dV");
                assertTrue(kitchenTicket.contains("SANDWICH"));
                assertTrue(kitchenTicket.contains("\u001dV"));
            } finally {
                // Destroying the service in finally stops it even when a ticket check fails.
                service.destroy();
            }
        }
    }

    /** The kitchen printer's address and port set to the given printer's, as the printer set-up stores them. */
    private static void pointAt(int deviceId, NetworkPrinter printer) {
        // A parameterised UPDATE writes the printer's address into row 102 and its port into row
        // 103, the rows that printer() created.
        Terminal.database().execSQL("UPDATE DeviceConfiguration SET StringValue = ? WHERE DeviceId = ? AND ConfigurationId = 102",
                new Object[]{printer.device("ESC/POS").getIpAddress(), deviceId});
        Terminal.database().execSQL("UPDATE DeviceConfiguration SET IntValue = ? WHERE DeviceId = ? AND ConfigurationId = 103",
                new Object[]{printer.device("ESC/POS").ipPort, deviceId});
    }

    /** One kiosk order of the product (its only size has the product's id), paid in cash. */
    private static void pay(KioskAppActivity kiosk, int product) {
        kiosk.controller.newSale();
        // The product id is passed as the size id too, which holds for both products these tests
        // sell.
        kiosk.controller.addProduct(product, product);
        Terminal.idle();
        assertTrue(kiosk.controller.totalizeWithCustomPaymentMean(Terminal.CASH));
        // Idling after payment lets the order's kitchen job be queued before the next order
        // starts.
        Terminal.idle();
    }
}
