/*
 * Drives SplitActivity on a sale saved in the terminal's own database. Each test configures a REST
 * terminal and registers it as its shop's hub, so the split sales stay local. It then opens a
 * session, saves a sale and starts the split screen with loadFromLocal. divide imitates the user:
 * it picks the menu option (11 for parts, 14 for an amount), then feeds back the keypad's result.
 * The tests read the outcome from splitEditor's documents, from the Sale table, or from the next
 * started activity. Sales.savedSale(4) gives a sale the tests take to be 6.00.
 */
package icg.android.split;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.Sales;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An open sale is split in equal parts and the parts are kept as sales of one split. */
@RunWith(RobolectricTestRunner.class)
public class SplitActivityTest {

    @Test
    public void splitInTwoPartsKeepsTwoSalesOfHalfTheAmount() throws Exception {
        // The hub row is inserted before load(), so the configuration loaded afterwards includes
        // it.
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // this terminal is the shop's hub: the sales on hold of the split stay in its own database
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        configuration.load();
        Sales.session();
        Document sale = Sales.savedSale(4);

        SplitActivity activity = start(sale);   // as the sale screen's split button starts it
        // Two equal parts: 6.00 / 2 = 3.00 each.
        divide(activity, KeyboardPopupResultType.DIVISION_PARTS, 2, 0);
        // Menu option 1 is given up to 100 idle rounds to finish the screen. The bound makes a
        // screen that never finishes fail the asserts below instead of hanging.
        activity.onMenuSelected(null, 1);
        for (int i = 0; i < 100 && !activity.isFinishing(); i++)
            Terminal.idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both open sales, the original and the new part, must share one non-null SplitId.
        // Ordering by amount fixes which row comes first.
        try (Cursor c = Terminal.database().query("SELECT SplitId, NetAmount FROM Sale WHERE IsClosed = 0 ORDER BY NetAmount")) {
            // two sales of 3.00 each, of one split
            assertEquals(2, c.getCount());
            c.moveToFirst();
            String splitId = c.getString(0);
            assertNotNull(splitId);
            assertEquals(3.0, c.getDouble(1), 0.001);
            c.moveToNext();
            assertEquals(splitId, c.getString(0));
            assertEquals(3.0, c.getDouble(1), 0.001);
        }
    }

    @Test
    public void splitAmountsAndPartsMustFitTheSale() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        configuration.load();
        Sales.session();
        Document sale = Sales.savedSale(4);
        SplitActivity activity = start(sale);

        // one part is no split
        divide(activity, KeyboardPopupResultType.DIVISION_PARTS, 1, 0);
        assertEquals(MsgCloud.getMessage("InvalidValue"), Shown.message(activity.messageBox));
        // an amount must stay below the 6.00 of the sale
        activity.messageBox.hide();
        // An amount equal to the whole 6.00 is refused with InvalidAmount.
        divide(activity, KeyboardPopupResultType.AMOUNT, 0, 6.0);
        assertEquals(MsgCloud.getMessage("InvalidAmount"), Shown.message(activity.messageBox));
        // 2.00 taken out leaves 4.00
        activity.messageBox.hide();
        // Taking 2.00 out leaves two documents: index 0 keeps 6.00 − 2.00 = 4.00, and index 1 is
        // the new part of 2.00.
        divide(activity, KeyboardPopupResultType.AMOUNT, 0, 2.0);
        assertEquals(2, activity.splitEditor.getDocuments().size());
        assertEquals(0, new BigDecimal("4").compareTo(activity.splitEditor.getDocuments().get(0).getHeader().getNetAmount()));
        assertEquals(0, new BigDecimal("2").compareTo(activity.splitEditor.getDocuments().get(1).getHeader().getNetAmount()));
    }

    @Test
    public void amountSplitTakesItsShareOfAReturnedLine() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        configuration.load();
        Sales.session();
        // four coffees sold and two given back on the same sale: 6.00 - 3.00
        SaleEditor editor = Sales.editor();
        editor.newSale();
        // Quantities 4 and −2 of the same product at 1.50 each give 6.00 − 3.00 = 3.00 net.
        editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 4);
        editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, -2);
        editor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        assertTrue(editor.save(editor.getDocument()));
        SplitActivity activity = start(editor.getDocument());

        // 1.50 taken out of 3.00 takes half of each line: the sale keeps 2 and -1 units, 1.50
        divide(activity, KeyboardPopupResultType.AMOUNT, 0, 1.5);
        Document rest = activity.splitEditor.getDocuments().get(0);
        assertEquals(2, rest.getLines().size());
        assertEquals(0, new BigDecimal("1.5").compareTo(rest.getHeader().getNetAmount()));
        assertEquals(0, new BigDecimal("1.5").compareTo(activity.splitEditor.getDocuments().get(1).getHeader().getNetAmount()));
    }

    /**
     * A table sale with minimum payments, split in two, shares its card's balance among the parts' new cards; the
     * part then totalled goes on to the total screen.
     */
    @Test
    public void partOfATableWithMinimumPaymentsGoesOnToTheTotal() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        configuration.load();
        Sales.session();
        Document sale = Sales.savedSale(4);
        // the table's minimum of 6.00 is paid with the card the sale is marked with (its own id)
        Terminal.database().execSQL("UPDATE Sale SET MinAmount = 6, LoyaltyCardNumber = ?", new Object[]{sale.getHeader().getDocumentId().toString()});
        LoyaltyCard card = new LoyaltyCard();
        // The card's alias matches that number, and its balance of 6.00 covers the minimum that is
        // shared among the parts.
        card.setAlias(sale.getHeader().getDocumentId().toString());
        card.setBalance(new BigDecimal("6.00"));
        // loadLoyaltyCard is answered with the card serialized by Simple XML. Any other path gets
        // an empty body.
        HttpServer cloud = Cloud.start((path, body) -> {
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            if (path.endsWith("/loadLoyaltyCard"))
                new Persister().write(card, xml);
            return xml.toByteArray();
        });
        try {
            Terminal.cloudAt(cloud.getAddress());
            SplitActivity activity = start(sale);
            divide(activity, KeyboardPopupResultType.DIVISION_PARTS, 2, 0);
            // Totals the first part, which is expected to go on to the total screen.
            activity.onTotalClick(activity.splitEditor.getDocuments().get(0));
            // Idles until the screen finishes or starts another, up to 100 rounds. peek leaves the
            // intent recorded, so getNextStartedActivity still returns it below.
            for (int i = 0; i < 100 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++)
                Terminal.idle();

            Intent total = shadowOf(activity).getNextStartedActivity();
            assertNotNull(total);
            assertEquals(TotalizationActivity.class.getName(), total.getComponent().getClassName());
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Starts the split screen as the sale screen's split button would: the sale's id as a string,
     * no split yet, and loading from the local database. One idle lets the posted load run before
     * the test acts.
     */
    static SplitActivity start(Document sale) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplitActivity.class);
        intent.putExtra("documentId", sale.getHeader().getDocumentId().toString());
        // The cast selects the String overload of putExtra, so "splitId" is stored as a null
        // String.
        intent.putExtra("splitId", (String) null);
        intent.putExtra("loadFromLocal", true);
        SplitActivity activity = Terminal.start(SplitActivity.class, intent).get();
        Terminal.idle();
        return activity;
    }

    /** The split menu option, then the value typed on its keypad. */
    static void divide(SplitActivity activity, KeyboardPopupResultType type, int parts, double amount) {
        // The menu option opens the keypad for the type: 14 for an amount, 11 for parts. The
        // result below is then fed back as that keypad would return it.
        activity.onMenuSelected(null, type == KeyboardPopupResultType.AMOUNT ? 14 : 11);
        KeyboardPopupResult value = new KeyboardPopupResult();
        // Both values are set whatever the type; the parts tests pass amount 0, and the amount
        // tests pass parts 0.
        value.intValue = parts;
        value.doubleValue = amount;
        activity.onKeyboardPopupResult(type == KeyboardPopupResultType.AMOUNT ? KeyboardPopupType.AMOUNT : KeyboardPopupType.DIVISION_PARTS,
                type, value, null, false);
        // Idles so the split or the error box produced by the result is in place before the caller
        // checks it.
        Terminal.idle();
    }
}
