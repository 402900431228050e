/*
 * Exercises the pending payments activity against a local HTTP server whose handler answers the
 * debt load and the change check by path, and every other call with an empty body. Each test opens
 * the screen through openForCustomer, which sets up the licence and the session, runs the test's
 * own setup, stores cash and customer 7, and then starts the activity with that customer's extras.
 * The two paying tests wait for the debts, tick a check, press Pay in the PendingPaymentsMenu and
 * wait for the Print item before they inspect the requests. The offline test passes an empty setup
 * and expects only a warning.
 */
package icg.android.pendingPayments;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Receivable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A customer's debts are asked of the cloud; all of them, or the one whose check is touched, are paid with the
 * Pay button of the menu, and Close leaves. Offline the screen stays open and says why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PendingPaymentsActivityTest {

    /** The frame's check that pays every debt. */
    private static final int PAY_ALL_CHECK = 103;

    @Test
    public void customerDebtsArePaidAndLeft() throws Exception {
        // One receivable for 12.5 with amountToPay 0; a fresh random codedSaleGuid is made on each
        // run.
        String debts = "<ReceivableList><Receivable><id>1</id><codedSaleGuid>" + UUID.randomUUID() + "</codedSaleGuid>"
                + "<saleSerie>T1</saleSerie><saleNumber>5</saleNumber><shopId>1</shopId><amount>12.5</amount><amountToPay>0</amountToPay>"
                + "</Receivable></ReceivableList>";
        // Collects the last path segment of every request; CopyOnWriteArrayList because the
        // server's handler may add to it while the test thread reads it.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            // lastIndexOf('/') + 1 keeps only the final segment, so
            // /cloud/pendingPayments/changeCustomerPendingPayments is stored as
            // changeCustomerPendingPayments.
            asked.add(path.substring(path.lastIndexOf('/') + 1));
            if (path.endsWith("/loadCustomerPendingPayments"))
                return debts.getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("/checkCustomerPendingPaymentsHasChanged"))
                return "false".getBytes(StandardCharsets.UTF_8);
            return new byte[0];
        });
        try {
            // The setup runs inside openForCustomer after the session starts and before the
            // activity does: it marks the cloud online and gives the server's address.
            PendingPaymentsActivity activity = openForCustomer(() -> {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
                Terminal.cloudAt(cloud.getAddress());
            });
            // Waits until the debts have been asked for, then runs one more idle round so the
            // answer is on screen before the check is touched.
            SaleStart.waitFor(() -> asked.contains("loadCustomerPendingPayments"));
            Terminal.idle();
            Screens.touch(activity.findViewById(PAY_ALL_CHECK));
            PendingPaymentsMenu menu = Shown.view(activity, PendingPaymentsMenu.class);
            Screens.touchMenu(menu, PendingPaymentsMenu.PAY);
            // The Print item appears only after the payment finishes, so once this wait ends the
            // change request asserted next has already been recorded.
            SaleStart.waitFor(() -> menu.getItemById(PendingPaymentsMenu.PRINT) != null);
            assertTrue(asked.contains("changeCustomerPendingPayments"));
            assertNotNull(menu.getItemById(PendingPaymentsMenu.PRINT));
            // Close from the same menu must finish the activity.
            Screens.touchMenu(menu, MainMenu.CLOSE);
            assertTrue(activity.isFinishing());
        } finally {
            // Stops the server in finally, even when an assertion fails.
            cloud.stop(0);
        }
    }

    @Test
    public void oneDebtTouchedIsPaidAlone() throws Exception {
        // Two debts, id 1 (ticket 5, amount 10) and id 2 (ticket 6, amount 5.5); only id 2 will be
        // ticked.
        String debts = "<ReceivableList>" + debt(1, 5, "10") + debt(2, 6, "5.5") + "</ReceivableList>";
        List<String> requests = new CopyOnWriteArrayList<>();
        // This form of Cloud.start also receives the requests list, which Cloud.lastRequest reads
        // below by path.
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadCustomerPendingPayments"))
                return debts.getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("/checkCustomerPendingPaymentsHasChanged"))
                return "false".getBytes(StandardCharsets.UTF_8);
            return new byte[0];
        });
        try {
            PendingPaymentsActivity activity = openForCustomer(() -> {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
                Terminal.cloudAt(cloud.getAddress());
            });
            PendingPaymentsPageViewer debtsList = Shown.view(activity, PendingPaymentsPageViewer.class);
            // Waits until the page viewer has a data source instead of watching the request path,
            // because the rows are needed to find the second debt.
            SaleStart.waitFor(() -> debtsList.hasDataSource());
            Terminal.idle();
            // each debt shows its pending amount under Pending; the cashier ticks the check of the second one
            PVPItem second = null;
            // Scans the items of the current page for the one whose Receivable has id 2; items
            // with no data context are skipped.
            for (PVPItem row : debtsList.getPageSource(debtsList.getCurrentPageIndex()).getPVPItems())
                if (row.getDataContext() != null && ((Receivable) row.getDataContext()).id == 2)
                    second = row;
            assertNotNull(second);
            // The touch lands getScaled(35) to the left of the row's right edge, at the row's
            // vertical centre.
            Screens.touch(debtsList, second.getBounds().right - ScreenHelper.getScaled(35), second.getBounds().centerY());
            PendingPaymentsMenu menu = Shown.view(activity, PendingPaymentsMenu.class);
            Screens.touchMenu(menu, PendingPaymentsMenu.PAY);
            SaleStart.waitFor(() -> menu.getItemById(PendingPaymentsMenu.PRINT) != null);
            // the cloud is told of that debt alone, paid whole; the other stays pending
            String paid = Cloud.lastRequest(requests, "/cloud/pendingPayments/changeCustomerPendingPayments");
            // Both checks pass the body as the failure message, so a failing run shows what the
            // cloud received.
            assertTrue(paid, paid.contains("<id>2</id>"));
            assertFalse(paid, paid.contains("<id>1</id>"));
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Builds one Receivable element; amount is spliced in as text, so "5.5" reaches the XML
     * exactly as written.
     */
    private static String debt(int id, int number, String amount) {
        return "<Receivable><id>" + id + "</id><codedSaleGuid>" + UUID.randomUUID() + "</codedSaleGuid><saleSerie>T1</saleSerie><saleNumber>"
                + number + "</saleNumber><shopId>1</shopId><amount>" + amount + "</amount><amountToPay>0</amountToPay></Receivable>";
    }

    @Test
    public void customerDebtsOfflineAreWarned() throws Exception {
        // An empty setup: no server is started, and neither the online flag nor the address is
        // set.
        PendingPaymentsActivity activity = openForCustomer(() -> { });
        String warning = null;
        // Polls up to 40 idle rounds for the message box's text; the screen must still be open
        // afterwards.
        for (int i = 0; i < 40 && warning == null; i++) {
            Terminal.idle();
            warning = Shown.message(Shown.view(activity, MessageBox.class));
        }
        assertNotNull(warning);
        assertFalse(activity.isFinishing());
    }

    /**
     * Works like Runnable but may throw checked exceptions, so the lambdas above can call helpers
     * declared to throw.
     */
    private interface Setup {
        void run() throws Exception;
    }

    /** The screen as the sale screen's pending payments option starts it for the sale's customer. */
    private static PendingPaymentsActivity openForCustomer(Setup cloud) throws Exception {
        // Licence, session and the caller's setup come before the stored rows and the start, so
        // the activity opens with all of them in place.
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        cloud.run();
        // cash is taken in this shop
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        // Customer 7 matches the customerId extra put on the intent below; IsDiscontinued 0 keeps
        // the customer active.
        Terminal.insert("Customer", "CustomerId", 7, "ContactId", 7, "Name", "Beatriz Sanz", "IsDiscontinued", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingPaymentsActivity.class);
        intent.putExtra("customerId", 7);
        intent.putExtra("customerName", "Beatriz Sanz");
        intent.putExtra("fiscalId", "");
        // Returns the started activity; the caller then waits for the cloud answers itself.
        return Terminal.start(PendingPaymentsActivity.class, intent).get();
    }
}
