/*
 * Builds a retail terminal's data by hand: a cash payment mean, four document types each with its
 * own serie letter, an invoiceable customer and two closed tickets dated today. It then drives the
 * invoicing screen with the cloud service marked offline. The test waits for the ticket check
 * boxes, picks the customer by feeding back the customer-selection result, checks the 4.5 ticket
 * and accepts. It then reads the Sale table for the invoice, the negative return and the row
 * count. The @After hook sets the connection back online because ConnectionStatus.INSTANCE is
 * shared by every test in the run.
 */
package icg.android.invoicing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import icg.android.controls.MainMenu;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.utilities.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Of the day's tickets listed, the one checked is invoiced to the customer chosen: the ticket is returned and
 * an invoice of its amount is stored for the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoicingActivityTest {

    /**
     * CUSTOMER is the customer row's id. CUSTOMER_OPTION is the menu option the test shows to open
     * CustomerSelectionActivity.
     */
    static final int CUSTOMER = 5, CUSTOMER_OPTION = 100;

    @After
    public void online() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void checkedTicketIsInvoicedToTheCustomer() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // Offline only for this test; online() restores the shared flag after it, even when an
        // assertion fails.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        // Each pair is a document type id and its serie letter, stored as a char code. The cast
        // back to char restores the letter, so type 1 gets serie T, the serie that ticket() uses.
        int[][] types = {{1, 'T'}, {2, 'F'}, {3, 'R'}, {4, 'A'}};
        for (int[] type : types) {
            Terminal.insert("DocumentType", "DocumentTypeId", type[0], "Name", "Type " + type[0], "Kind", 1);
            Terminal.insert("Serie", "SerieId", type[0], "PosId", Terminal.POS, "DocumentTypeId", type[0], "Serie", String.valueOf((char) type[1]),
                    "MinNumber", 1, "MaxNumber", 999999);
        }
        Terminal.insert("Customer", "CustomerId", CUSTOMER, "Name", "Acme Ltd", "FiscalId", "B12345678", "Invoice", 1);
        configuration.load();
        // Both tickets are dated today in yyyy-MM-dd, so they fall within the day's tickets the
        // screen lists.
        String today = DateUtils.getDateAsString(DateUtils.getCurrentDate(), "yyyy-MM-dd");
        ticket(1, today, 3.0);
        ticket(2, today, 4.5);

        InvoicingActivity activity = Terminal.start(InvoicingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoicingActivity.class)).get();
        List<CheckBox> checks = new ArrayList<>();
        // The list fills over later main-loop passes, so up to 20 idle passes are made. Each pass
        // walks the whole view tree again, and the loop stops at the first pass that finds any
        // check box, so no box is added twice.
        for (int i = 0; i < 20 && checks.isEmpty(); i++) {
            Terminal.idle();
            collect(activity.getWindow().getDecorView(), checks);
        }
        assertEquals(2, checks.size());

        // Selecting the option directly starts the customer picker; the chosen customer is then
        // delivered back as that picker's OK result.
        activity.onMenuSelected(null, CUSTOMER_OPTION);
        Intent chosen = new Intent();
        chosen.putExtra("customerId", CUSTOMER);
        chosen.putExtra("customerName", "Acme Ltd");
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerSelectionActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, chosen);

        // Only the box whose label shows 4.5 is clicked, so the 3.0 ticket stays unchecked and
        // must not be invoiced.
        for (CheckBox check : checks)
            if (check.getText().toString().contains("4.5"))
                check.performClick();
        activity.onMenuSelected(null, MainMenu.ACCEPT);
        // The invoice may not be stored when onMenuSelected returns, so up to 20 idle passes wait
        // for a positive sale of this customer.
        for (int i = 0; i < 20 && count("SELECT COUNT(*) FROM Sale WHERE CustomerId = " + CUSTOMER + " AND NetAmount > 0") == 0; i++)
            Terminal.idle();

        // Exactly one positive sale belongs to the customer: the invoice, for the checked amount
        // 4.5 and of document type 2.
        try (Cursor c = Terminal.database().query("SELECT NetAmount, DocumentTypeId FROM Sale WHERE CustomerId = ? AND NetAmount > 0", new Object[]{CUSTOMER})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(4.5, c.getDouble(0), 0.001);
            assertEquals(2, c.getInt(1));
        }
        // The checked ticket is returned as a sale of its amount negated, 4.5 giving -4.5.
        assertEquals(1, count("SELECT COUNT(*) FROM Sale WHERE NetAmount = -4.5"));
        // At least four rows: the two seeded tickets, the return and the invoice.
        assertTrue(count("SELECT COUNT(*) FROM Sale") >= 4);
    }

    /**
     * Inserts a closed type-1 ticket in serie T with one coffee line priced at 1.5, so units are
     * net / 1.5 (4.5 gives 3 units, 3.0 gives 2), one 10% tax row and one cash payment of the full
     * amount. The number is also the minute of the time, so number 2 is at 10:02:00; this only
     * yields a valid time for single digits. The generated sale id is returned.
     */
    private static String ticket(int number, String date, double net) {
        String id = UUID.randomUUID().toString();
        Terminal.insert("Sale", "SaleId", id, "Serie", "T", "Number", number, "Z", 1, "PosId", Terminal.POS, "ShopId", Terminal.SHOP,
                "IsClosed", 1, "DocumentTypeId", 1, "NetAmount", net, "CashierId", Terminal.SELLER, "CurrencyId", Terminal.CURRENCY,
                "ExchangeRate", 1, "Date", date, "Time", "10:0" + number + ":00", "StartDate", date + " 10:0" + number + ":00",
                "IsTaxIncluded", 1, "IsRoomCharge", 0);
        Terminal.insert("SaleLine", "SaleId", id, "LineId", UUID.randomUUID().toString(), "LineNumber", 1, "LineType", 0,
                "ProductId", Terminal.PRODUCT, "ProductSizeId", Terminal.PRODUCT_SIZE, "Description", "Coffee", "Units", net / 1.5,
                "Units1", net / 1.5, "Units2", 1, "Units3", 1, "Units4", 1, "Price", 1.5, "NetAmount", net, "ReturnedUnits", 0);
        Terminal.insert("SaleLineTax", "SaleId", id, "LineNumber", 1, "TaxLineNumber", 1, "TaxId", Terminal.TAX, "Percentage", 10);
        Terminal.insert("SalePaymentMean", "SaleId", id, "LineNumber", 1, "PaymentMeanId", Terminal.CASH, "Type", 0,
                "CurrencyId", Terminal.CURRENCY, "ExchangeRate", 1, "CashdroId", 0, "Amount", net, "NetAmount", net);
        return id;
    }

    /**
     * Depth-first walk that appends each CheckBox it meets. A CheckBox is not searched any
     * further, and views that are neither a CheckBox nor a group are skipped.
     */
    private static void collect(View view, List<CheckBox> checks) {
        if (view instanceof CheckBox)
            checks.add((CheckBox) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), checks);
    }

    /**
     * Runs a query returning one value and gives its first column, or 0 when no row comes back.
     */
    private static int count(String sql) {
        try (Cursor c = Terminal.database().query(sql)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
