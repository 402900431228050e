/*
 * Seeds a configured terminal's database with a cash and a card payment mean for the shop and a
 * closed sale of 3.0 paid in cash. It points the terminal at a local HTTP server that records
 * every request path, then drives DocumentModifierActivity: it waits for the controller to load
 * the sale, swaps the payment mean to card and confirms. It then checks the activity's result, the
 * recorded paths and the stored SalePaymentMean row. ConnectionStatus.INSTANCE is reached
 * statically and so is shared by every test in the process, which is why the @After hook resets
 * it.
 */
package icg.android.documentModifier;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Cloud;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.DocumentPaymentMean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A closed sale paid in cash is changed to be paid by card: the change is sent to the cloud (a stand-in on this
 * machine), stored in the terminal's copy of the sale, and the screen closes with OK.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentModifierActivityTest {

    /**
     * Id given to the inserted card payment mean; the final query expects the sale's single
     * payment row to carry it.
     */
    static final int CARD = 2;

    /**
     * Runs after a failure as well, so a test that stopped while the cloud flag was off does not
     * leave it off for later tests.
     */
    @After
    public void online() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void cashPaymentBecomesCard() throws Exception {
        // A copy-on-write list, so recording paths from the server's handler and reading them from
        // the test thread never clash.
        List<String> calls = new CopyOnWriteArrayList<>();
        // Every request is answered with an empty body and only its path is kept, so the test can
        // check that an update was sent but not what it held.
        HttpServer cloud = Cloud.start((path, body) -> {
            calls.add(path);
            return new byte[0];
        });
        // The finally block stops the server even when an assertion fails, releasing its port.
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.REST);
            Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
            // IsCash 0 marks the new mean as not cash, unlike Terminal.CASH.
            Terminal.insert("PaymentMean", "PaymentMeanId", CARD, "Name", "Card", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY, "IsCash", 0);
            Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", CARD);
            // Needs the started server, because its address carries the port it bound.
            Terminal.cloudAt(cloud.getAddress());
            String sale = UUID.randomUUID().toString();
            // Totals agree: the single line is 2 units at 1.5 = 3.0, the sale's NetAmount is 3.0
            // and the one cash payment is 3.0, so the card payment is expected to keep 3.0.
            Terminal.insert("Sale", "SaleId", sale, "Serie", "T", "Number", 7, "Z", 1, "PosId", Terminal.POS, "ShopId", Terminal.SHOP,
                    "IsClosed", 1, "DocumentTypeId", 1, "NetAmount", 3.0, "CashierId", Terminal.SELLER, "CurrencyId", Terminal.CURRENCY,
                    "ExchangeRate", 1, "Date", "2026-01-02", "Time", "10:00:00", "StartDate", "2026-01-02 10:00:00", "IsTaxIncluded", 1);
            Terminal.insert("SaleLine", "SaleId", sale, "LineId", UUID.randomUUID().toString(), "LineNumber", 1, "LineType", 0,
                    "ProductId", Terminal.PRODUCT, "ProductSizeId", Terminal.PRODUCT_SIZE, "Description", "Coffee", "Units", 2,
                    "Units1", 2, "Units2", 1, "Units3", 1, "Units4", 1, "Price", 1.5, "NetAmount", 3.0);
            Terminal.insert("SalePaymentMean", "SaleId", sale, "LineNumber", 1, "PaymentMeanId", Terminal.CASH, "Type", 0,
                    "CurrencyId", Terminal.CURRENCY, "ExchangeRate", 1, "CashdroId", 0, "Amount", 3.0, "NetAmount", 3.0);

            // the sale is read from the terminal while the cloud is off line, and saved once it is back
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentModifierActivity.class);
            intent.putExtra("documentId", sale);
            // Loading may finish on later looper passes, so the test idles up to 20 times and then
            // fails plainly if no document arrived.
            DocumentModifierActivity activity = Terminal.start(DocumentModifierActivity.class, intent).get();
            for (int i = 0; i < 20 && activity.controller.getDocument() == null; i++)
                Terminal.idle();
            assertNotNull(activity.controller.getDocument());
            // Set back on line before OK, so the save goes out to the server and the
            // /updateDocument path can be recorded.
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);

            // Index 0 is the only payment mean the sale has, the cash one inserted above.
            DocumentPaymentMean cash = activity.controller.getDocument().getPaymentMeans().get(0);
            activity.showPaymentMeanPopup(cash);
            // setPaymentMean returns whether the new mean was accepted; the test requires it to be
            // accepted.
            assertTrue(activity.setPaymentMean(configuration.getPaymentMean(CARD)));
            activity.onMenuSelected(null, 2); // OK
            for (int i = 0; i < 20 && !activity.isFinishing(); i++)
                Terminal.idle();

            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The recorded paths are used as the failure message, so a miss shows what was called
            // instead.
            assertTrue(calls.toString(), calls.stream().anyMatch(path -> path.endsWith("/updateDocument")));
            // A count of exactly 1 shows the cash row was replaced rather than a card row added,
            // and the amount stays at 3.0.
            try (Cursor c = Terminal.database().query("SELECT PaymentMeanId, Amount FROM SalePaymentMean WHERE SaleId = ?", new Object[]{sale})) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals(CARD, c.getInt(0));
                assertEquals(3.0, c.getDouble(1), 0.001);
            }
        } finally {
            cloud.stop(0);
        }
    }
}
