/*
 * Exercises the sale list offline against sales written straight into the Sale and SaleLine
 * tables. The sale helper writes one header and one Coffee line per sale under a fresh id. Each
 * test starts the activity, then polls its private documentHeaderList, and later lastSelDocument,
 * through the field helper until they fill. The first test also picks a sale, reprints it on a
 * NetworkPrinter registered through PrintManagementTest.withPrinter and reads back the bytes that
 * printer received. The second test opens the list with a start date thirty days back.
 */
package icg.android.saleList;

import android.content.Intent;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.device.NetworkPrinter;
import icg.android.print.PrintManagementTest;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Offline, the sale list shows the closed sales of the day kept on the terminal; one picked is loaded whole and
 * reprinted on the terminal's printer.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleListActivityTest {

    /**
     * Both tests set the shared ConnectionStatus singleton offline. Resetting it after each test
     * keeps that state from reaching later tests, even when an assertion fails.
     */
    @After
    public void online() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void listsLoadsAndReprintsTodaysSales() throws Exception {
        // try-with-resources closes the printer even when browse throws.
        try (NetworkPrinter printer = new NetworkPrinter()) {
            browse(printer);
        }
    }

    private void browse(NetworkPrinter printer) throws Exception {
        PrintManagementTest.withPrinter(printer);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        Terminal.insert("DocumentType", "DocumentTypeId", 1, "Name", "Ticket", "Kind", 1);
        String today = DateUtils.getDateAsString(DateUtils.getCurrentDate(), "yyyy-MM-dd");
        // Sales 1, 2 and 3 are dated today and sale 4 is older, but sale 3 is still open. Only two
        // headers are expected, so the list keeps today's closed sales: 1 and 2.
        String first = sale(1, today, 4.5, true);
        sale(2, today, 3.0, true);
        sale(3, today, 9.0, false);
        sale(4, "2020-01-02", 7.0, true);

        SaleListActivity activity = Terminal.start(SaleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleListActivity.class)).get();
        List<DocumentHeader> headers = null;
        // Polls up to 50 idle rounds, since the field stays null until the headers arrive. The
        // assertion message then tells a missing load from a wrong count.
        for (int i = 0; i < 50 && headers == null; i++) {
            Terminal.idle();
            headers = (List<DocumentHeader>) field(activity, "documentHeaderList");
        }
        assertNotNull("no sale headers were loaded", headers);
        assertEquals(2, headers.size());

        // The test does not rely on the list's order, so it finds the header numbered 1 in either
        // position. That is the sale whose id is first, with net 4.5.
        DocumentHeader picked = headers.get(0).number == 1 ? headers.get(0) : headers.get(1);
        // The pick passes no view and position 0, only the header. The full document then shows up
        // in lastSelDocument, which the loop below waits for.
        activity.onItemSelected(null, picked, 0);
        Document document = null;
        for (int i = 0; i < 50 && document == null; i++) {
            Terminal.idle();
            document = (Document) field(activity, "lastSelDocument");
        }
        assertNotNull("the picked sale was not loaded", document);
        assertEquals(first, document.getHeader().getDocumentId().toString());
        assertEquals(4.5, document.getHeader().getNetAmount().doubleValue(), 0.001);
        assertEquals(1, document.getLines().size());

        // reprint from the menu: the picked sale goes to the printer again
        activity.onMenuSelected(field(activity, "mainMenu"), 3);
        String printed = "";
        // Decoding as ISO-8859-1 maps every byte to one character, so printer control bytes cannot
        // break the decoding. The loop waits until the picked sale's T-1 appears, for at most 20
        // rounds.
        for (int i = 0; i < 20 && !printed.contains("T-1"); i++) {
            Terminal.idle();
            printed = new String(printer.received(1), StandardCharsets.ISO_8859_1);
        }
        assertTrue(printed.contains("T-1"));
        assertTrue(printed.contains("Coffee"));
    }

    /** Opened with a start date, as the sale screen's alerts open it, the list reaches back to that date. */
    @Test
    public void listStartsAtTheDateItIsOpenedWith() throws Exception {
        Terminal.configured(LicenseType.REST);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        Terminal.insert("DocumentType", "DocumentTypeId", 1, "Name", "Ticket", "Kind", 1);
        String today = DateUtils.getDateAsString(DateUtils.getCurrentDate(), "yyyy-MM-dd");
        // Sale 2 is ten days old and the start date below is thirty days back, so both sales fall
        // in range. Two headers are expected, where the first test, opened without a date, kept
        // only today's.
        String tenDaysAgo = DateUtils.getDateAsString(DateUtils.addDays(DateUtils.getCurrentDate(), -10), "yyyy-MM-dd");
        sale(1, today, 4.5, true);
        sale(2, tenDaysAgo, 3.0, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleListActivity.class);
        // The start date travels as milliseconds from Date.getTime.
        intent.putExtra("startDate", DateUtils.addDays(DateUtils.getCurrentDate(), -30).getTime());
        SaleListActivity activity = Terminal.start(SaleListActivity.class, intent).get();
        List<DocumentHeader> headers = null;
        for (int i = 0; i < 50 && headers == null; i++) {
            Terminal.idle();
            headers = (List<DocumentHeader>) field(activity, "documentHeaderList");
        }
        assertNotNull("no sale headers were loaded", headers);
        assertEquals(2, headers.size());
    }

    /**
     * Each line gets Units 1 and a Price and NetAmount equal to the header's net, so one line
     * carries the whole sale. The Coffee description is what the reprint test looks for. The
     * generated id is returned so a test can match the loaded document against it.
     */
    private static String sale(int number, String date, double net, boolean closed) {
        String id = UUID.randomUUID().toString();
        Terminal.insert("Sale", "SaleId", id, "Serie", "T", "Number", number, "Z", 1, "PosId", Terminal.POS,
                "ShopId", Terminal.SHOP, "IsClosed", closed, "DocumentTypeId", 1, "NetAmount", net, "CashierId", Terminal.SELLER,
                "CurrencyId", Terminal.CURRENCY, "Date", date, "Time", "10:00:00", "StartDate", date + " 10:00:00", "IsTaxIncluded", 1, "IsRoomCharge", 0);
        Terminal.insert("SaleLine", "SaleId", id, "LineId", UUID.randomUUID().toString(), "LineNumber", 1, "LineType", 0,
                "ProductId", Terminal.PRODUCT, "ProductSizeId", Terminal.PRODUCT_SIZE, "Description", "Coffee", "Units", 1,
                "Price", net, "NetAmount", net);
        return id;
    }

    /**
     * getDeclaredField only sees fields declared on the owner's own class, not inherited ones.
     * Every name passed here must therefore be declared on SaleListActivity itself.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
