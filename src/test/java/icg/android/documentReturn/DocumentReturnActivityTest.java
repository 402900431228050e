/*
 * Seeds the terminal, with the cloud flag off, with a cash payment mean and two document types,
 * ticket (1) and ticket return (3), each with its own serie for the POS. It then adds a closed
 * ticket of one line, 2 units at 1.5 = 3.0 tax included, with a 10% tax row and a cash payment.
 * DocumentReturnActivity is opened on that ticket and driven through the menu: return all lines,
 * return the moved lines, total without printing. The return's id comes from the result intent,
 * and its Sale, SaleLine and SalePaymentMean rows are read back to check sign, type, serie and the
 * link to the ticket. The @After hook puts the shared cloud flag back on line.
 */
package icg.android.documentReturn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import java.util.UUID;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sale picked in the sale list is returned whole: the return is stored as a closed sale of negative amounts
 * (lines, payment in cash) that points back at the sale, read from the terminal while the cloud is off line, and the screen closes with OK and the return's id.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentReturnActivityTest {

    /**
     * Undoes the off-line setting made below, even when the test fails.
     */
    @After
    public void online() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void wholeSaleIsReturnedWithNegativeAmounts() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Turned off before any data is seeded or the activity starts, so the sale is only ever
        // read from the terminal's database.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        Terminal.insert("DocumentType", "DocumentTypeId", 1, "Name", "Ticket", "Kind", 1);
        Terminal.insert("Serie", "SerieId", 1, "PosId", Terminal.POS, "DocumentTypeId", 1, "Serie", "T", "MinNumber", 1, "MaxNumber", 999999);
        // Type 3 and serie "R" are what the return is later expected to carry.
        Terminal.insert("DocumentType", "DocumentTypeId", 3, "Name", "Ticket return", "Kind", 1);
        Terminal.insert("Serie", "SerieId", 3, "PosId", Terminal.POS, "DocumentTypeId", 3, "Serie", "R", "MinNumber", 1, "MaxNumber", 999999);
        // Called after the DocumentType and Serie rows are inserted and before the activity
        // starts.
        configuration.load();
        String sale = UUID.randomUUID().toString();
        // With IsTaxIncluded, NetAmount 3.0 is the base 2.73 plus the tax 0.27.
        Terminal.insert("Sale", "SaleId", sale, "Serie", "T", "Number", 7, "Z", 1, "PosId", Terminal.POS, "ShopId", Terminal.SHOP,
                "IsClosed", 1, "DocumentTypeId", 1, "NetAmount", 3.0, "TaxesAmount", 0.27, "CashierId", Terminal.SELLER,
                "CurrencyId", Terminal.CURRENCY, "ExchangeRate", 1, "Date", "2026-01-02", "Time", "10:00:00",
                "StartDate", "2026-01-02 10:00:00", "IsTaxIncluded", 1);
        // ReturnedUnits 0 leaves all 2 units open for return.
        Terminal.insert("SaleLine", "SaleId", sale, "LineId", UUID.randomUUID().toString(), "LineNumber", 1, "LineType", 0,
                "ProductId", Terminal.PRODUCT, "ProductSizeId", Terminal.PRODUCT_SIZE, "Description", "Coffee", "Units", 2, "Units1", 2, "Units2", 1, "Units3", 1, "Units4", 1,
                "Price", 1.5, "DefaultPrice", 1.5, "BaseAmount", 2.73, "TaxesAmount", 0.27, "NetAmount", 3.0, "ReturnedUnits", 0,
                "SellerId", Terminal.SELLER, "PriceListId", Terminal.PRICE_LIST);
        // 10% of 2.73 is 0.273, stored as 0.27; the line, line-tax and sale-tax rows all use the
        // same base and amount.
        Terminal.insert("SaleLineTax", "SaleId", sale, "LineNumber", 1, "TaxLineNumber", 1, "TaxId", Terminal.TAX, "Percentage", 10, "BaseAmount", 2.73, "TaxAmount", 0.27);
        Terminal.insert("SaleTax", "SaleId", sale, "LineNumber", 1, "TaxId", Terminal.TAX, "Percentage", 10, "TaxBase", 2.73, "TaxAmount", 0.27);
        Terminal.insert("SalePaymentMean", "SaleId", sale, "LineNumber", 1, "PaymentMeanId", Terminal.CASH, "Type", 0,
                "CurrencyId", Terminal.CURRENCY, "ExchangeRate", 1, "CashdroId", 0, "Amount", 3.0, "NetAmount", 3.0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentReturnActivity.class);
        intent.putExtra("documentId", sale);
        DocumentReturnActivity activity = Terminal.start(DocumentReturnActivity.class, intent).get();
        // Waits, for at most 20 passes, until the controller has built the return document before
        // the menu is used.
        for (int i = 0; i < 20 && activity.controller.getReturnDocument() == null; i++)
            Terminal.idle();

        activity.onMenuSelected(null, 31); // return all lines
        Terminal.idle();
        activity.onMenuSelected(null, 2); // return the moved lines
        Terminal.idle();
        activity.onMenuSelected(null, 33); // total without printing
        // Each pass also runs the main looper 2000 ms ahead, so work posted with a delay gets to
        // run before finishing is checked.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            Terminal.idle();
            ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The return's own id, handed back in the "documentId" extra; every query below looks rows
        // up by it.
        String returnId = shadowOf(activity).getResultIntent().getStringExtra("documentId");
        try (Cursor c = Terminal.database().query("SELECT NetAmount, IsClosed, DocumentTypeId, Serie FROM Sale WHERE SaleId = ?", new Object[]{returnId})) {
            assertTrue(c.moveToFirst());
            // The return mirrors the ticket's 3.0 with a negative sign and is stored closed.
            assertEquals(-3.0, c.getDouble(0), 0.001);
            assertEquals(1, c.getInt(1));
            assertEquals(3, c.getInt(2)); // a ticket's return, numbered in the return serie
            assertEquals("R", c.getString(3));
        }
        // The line carries the negated units (-2) and amount (-3.0), and ReturnSaleId points at
        // the original sale.
        try (Cursor c = Terminal.database().query("SELECT Units, NetAmount, ReturnSaleId FROM SaleLine WHERE SaleId = ?", new Object[]{returnId})) {
            assertTrue(c.moveToFirst());
            assertEquals(-2.0, c.getDouble(0), 0.001);
            assertEquals(-3.0, c.getDouble(1), 0.001);
            assertEquals(sale, c.getString(2));
        }
        // The refund is in cash for the full negative amount.
        try (Cursor c = Terminal.database().query("SELECT PaymentMeanId, Amount FROM SalePaymentMean WHERE SaleId = ?", new Object[]{returnId})) {
            assertTrue(c.moveToFirst());
            assertEquals(Terminal.CASH, c.getInt(0));
            assertEquals(-3.0, c.getDouble(1), 0.001);
        }
    }
}
