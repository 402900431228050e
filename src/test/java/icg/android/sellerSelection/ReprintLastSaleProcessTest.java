/*
 * Checks the reprint process hosted by a screen against a registered network printer. With no sale
 * stored, the process reports failure and shows the same text it reports. After two closed sales
 * and one open sale are stored, it prints the latest closed one and raises its print count. A
 * listener captures the outcome, and its latch lets the test wait for the process to finish.
 */
package icg.android.sellerSelection;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import icg.android.device.NetworkPrinter;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.print.PrintManagementTest;
import icg.guice.GuiceActivity;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * "Reprint last sale" from the sale screen's menu prints the last closed sale of the terminal again on its
 * printer and counts the copy; with no sale it says there is nothing to reprint.
 */
@RunWith(RobolectricTestRunner.class)
public class ReprintLastSaleProcessTest {

    @Test
    public void reprintsTheLastClosedSale() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            PrintManagementTest.withPrinter(printer);
            GuiceActivity screen = Terminal.start(FiscalPrinterErrorsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FiscalPrinterErrorsActivity.class)).get();
            // No sale exists yet, so the reported result and the shown message must be the same
            // failure text.
            Finished none = reprint(screen);
            assertFalse(none.success);
            assertEquals(none.message, none.shown);

            // Sale 8 is the latest by time but is still open, so sale 7, closed at 18:00, is the
            // one expected on paper as T-7.
            sale(6, "2026-01-02", "09:00:00", true);
            String last = sale(7, "2026-01-02", "18:00:00", true);
            sale(8, "2026-01-02", "19:00:00", false);
            Finished done = reprint(screen);
            assertTrue(done.message, done.success);
            // ISO-8859-1 maps each byte to one character, so the sale's serie and number can be
            // searched as plain text.
            String text = new String(printer.received(300), StandardCharsets.ISO_8859_1);
            assertTrue(text.contains("T-7"));
            assertFalse(text.contains("T-6"));
            // The reprinted sale was stored with PrintCount 0, so one copy leaves it at 1.
            assertEquals(1, printCount(last));
        }
    }

    /**
     * The finish callback stores the outcome and releases the latch; the fields are volatile
     * because the callbacks may run on a thread other than the test's.
     */
    static final class Finished implements ReprintProcessListener {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile boolean success;
        volatile String message, shown;

        @Override
        public void onProcessFinished(boolean success, String result) {
            this.success = success;
            this.message = result;
            latch.countDown();
        }

        @Override
        public void showReprintMessage(String title, String message) {
            // Only the message text is kept; the title is not stored.
            shown = message;
        }
    }

    /** As the sale screen's menu option does. */
    private static Finished reprint(GuiceActivity screen) throws Exception {
        Finished finished = new Finished();
        screen.initializeReprintLastSaleProcess(null, null, finished);
        screen.reprintLastSaleProcess.execute(screen, screen.localDocumentLoader.getLastSale(), true, "", false, false, false);
        // Waits up to 40 rounds of 50 ms, about 2 s of waiting, running pending work between
        // rounds, and stops as soon as the latch opens.
        for (int i = 0; i < 40 && !finished.latch.await(50, TimeUnit.MILLISECONDS); i++)
            Terminal.idle();
        // Fails if the process never reported its finish within those rounds.
        assertEquals(0, finished.latch.getCount());
        return finished;
    }

    private static String sale(int number, String date, String time, boolean closed) {
        String id = UUID.randomUUID().toString();
        // Each sale gets a random id, a total of 1.5 and one line of one unit at 1.5; date and
        // time decide which closed sale is the last.
        Terminal.insert("Sale", "SaleId", id, "Serie", "T", "Number", number, "Z", 1, "PosId", Terminal.POS, "ShopId", Terminal.SHOP,
                "IsClosed", closed, "DocumentTypeId", 1, "NetAmount", 1.5, "CashierId", Terminal.SELLER, "CurrencyId", Terminal.CURRENCY,
                "Date", date, "Time", time, "StartDate", date + " " + time, "IsTaxIncluded", 1, "PrintCount", 0);
        Terminal.insert("SaleLine", "SaleId", id, "LineId", UUID.randomUUID().toString(), "LineNumber", 1, "LineType", 0,
                "ProductId", Terminal.PRODUCT, "ProductSizeId", Terminal.PRODUCT_SIZE, "Description", "Coffee", "Units", 1,
                "Price", 1.5, "NetAmount", 1.5);
        return id;
    }

    private static int printCount(String saleId) {
        try (android.database.Cursor c = Terminal.database().query("SELECT PrintCount FROM Sale WHERE SaleId = ?", new Object[]{saleId})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
