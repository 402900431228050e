package icg.android.pendingPayments;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * B20: a customer's debts are asked of the cloud; all of them are checked and paid with the Pay button of the menu,
 * and Close leaves. Offline the screen stays open and says why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PendingPaymentsActivityTest {

    /** The frame's check that pays every debt. */
    private static final int PAY_ALL_CHECK = 103;

    @Test
    public void customerDebtsArePaidAndLeft() throws Exception {
        String debts = "<ReceivableList><Receivable><id>1</id><codedSaleGuid>" + UUID.randomUUID() + "</codedSaleGuid>"
                + "<saleSerie>T1</saleSerie><saleNumber>5</saleNumber><shopId>1</shopId><amount>12.5</amount><amountToPay>0</amountToPay>"
                + "</Receivable></ReceivableList>";
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            asked.add(path.substring(path.lastIndexOf('/') + 1));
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
            SaleStart.waitFor(() -> asked.contains("loadCustomerPendingPayments"));
            Terminal.idle();
            Screens.touch(activity.findViewById(PAY_ALL_CHECK));
            PendingPaymentsMenu menu = Shown.view(activity, PendingPaymentsMenu.class);
            Screens.touchMenu(menu, PendingPaymentsMenu.PAY);
            SaleStart.waitFor(() -> menu.getItemById(PendingPaymentsMenu.PRINT) != null);
            assertTrue(asked.contains("changeCustomerPendingPayments"));
            assertNotNull(menu.getItemById(PendingPaymentsMenu.PRINT));
            Screens.touchMenu(menu, MainMenu.CLOSE);
            assertTrue(activity.isFinishing());
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void customerDebtsOfflineAreWarned() throws Exception {
        PendingPaymentsActivity activity = openForCustomer(() -> { });
        String warning = null;
        for (int i = 0; i < 40 && warning == null; i++) {
            Terminal.idle();
            warning = Shown.message(Shown.view(activity, MessageBox.class));
        }
        assertNotNull(warning);
        assertFalse(activity.isFinishing());
    }

    private interface Setup {
        void run() throws Exception;
    }

    /** The screen as the sale screen's pending payments option starts it for the sale's customer. */
    private static PendingPaymentsActivity openForCustomer(Setup cloud) throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        cloud.run();
        // cash is taken in this shop
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        Terminal.insert("Customer", "CustomerId", 7, "ContactId", 7, "Name", "Beatriz Sanz", "IsDiscontinued", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingPaymentsActivity.class);
        intent.putExtra("customerId", 7);
        intent.putExtra("customerName", "Beatriz Sanz");
        intent.putExtra("fiscalId", "");
        return Terminal.start(PendingPaymentsActivity.class, intent).get();
    }
}
