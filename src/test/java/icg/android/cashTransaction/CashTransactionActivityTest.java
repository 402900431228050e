/*
 * Tests the cash transaction form by driving it the way the screen would: showAmount opens the
 * amount popup, a price result is fed to onKeyboardPopupResult, and menu item 2 is selected to
 * save. The save helper then checks the stored row in CashOut or CashIn through SQL. The pay-out
 * test reads the private message box to find the provider error and confirms that no CashOut row
 * was written. Each test first registers the cash payment mean for the shop and reloads the
 * configuration so the row is picked up.
 */
package icg.android.cashTransaction;

import android.content.Intent;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.utilities.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A cash out and a cash in typed on the screen and saved are stored as movements of the cash box (cash type 3
 * out, 2 in); a pay-out is not saved without the provider it pays; the form shows the day and time of the movement.
 */
@RunWith(RobolectricTestRunner.class)
public class CashTransactionActivityTest {

    @Test
    public void cashOutAndCashInAreSaved() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        // load() runs after the insert so the configuration sees the shop's cash payment mean,
        // which the stored CashOut row is expected to carry.
        configuration.load();

        // Document kind 7 is expected in CashOut and kind 6 in CashIn, as the queries that follow
        // check.
        save(7, 20.5);
        try (Cursor c = Terminal.database().query("SELECT CashType, Amount, PaymentMeanId FROM CashOut")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
            assertEquals(20.5, c.getDouble(1), 0.001);
            assertEquals(Terminal.CASH, c.getInt(2));
        }

        save(6, 12.0);
        try (Cursor c = Terminal.database().query("SELECT CashType, NetAmount FROM CashIn")) {
            // The count is 1 after two saves, which shows the earlier cash out went only to
            // CashOut.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
            assertEquals(12.0, c.getDouble(1), 0.001);
        }
    }

    @Test
    public void payOutNeedsAProvider() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        configuration.load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashTransactionActivity.class);
        intent.putExtra("documentKind", 7);
        // isPayment marks the cash out as a pay-out, which the test expects to be refused without
        // a provider.
        intent.putExtra("isPayment", true);
        // The time is read before and after the start so the check holds across a minute change.
        // For example, with 10:59 before and 11:00 after, the form may show either one.
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        CashTransactionActivity activity = Terminal.start(CashTransactionActivity.class, intent).get();
        String after = new SimpleDateFormat("HH:mm").format(new Date());
        // the form shows the day of the movement and the time it is made
        assertTrue(Screens.showsText(activity, DateUtils.getDateAsString12h(new Date())));
        assertTrue(Screens.showsText(activity, before) || Screens.showsText(activity, after));
        activity.showAmount();
        KeyboardPopupResult typed = new KeyboardPopupResult();
        typed.doubleValue = 8.0;
        activity.onKeyboardPopupResult(KeyboardPopupType.PRICE, KeyboardPopupResultType.PRICE, typed, null, false);
        // Item 2 is the save used by the helper below. No provider was set, so this save must be
        // refused.
        activity.onMenuSelected(null, 2);
        Terminal.idle();

        assertEquals(MsgCloud.getMessage("ProviderIsMandatory"), shownMessage(activity));
        // COUNT(*) always yields one row, so moveToFirst succeeds and a 0 means nothing was
        // stored.
        try (Cursor c = Terminal.database().query("SELECT COUNT(*) FROM CashOut")) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }

    /**
     * Reads two private fields through reflection. It returns null while the box is hidden, so a
     * message set earlier but not shown does not count.
     */
    private static String shownMessage(CashTransactionActivity activity) throws Exception {
        Field box = CashTransactionActivity.class.getDeclaredField("messageBox");
        box.setAccessible(true);
        MessageBox messageBox = (MessageBox) box.get(activity);
        Field message = MessageBox.class.getDeclaredField("message");
        message.setAccessible(true);
        return messageBox.isVisible() ? (String) message.get(messageBox) : null;
    }

    private static void save(int documentKind, double amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashTransactionActivity.class);
        intent.putExtra("documentKind", documentKind);
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        CashTransactionActivity activity = Terminal.start(CashTransactionActivity.class, intent).get();
        String after = new SimpleDateFormat("HH:mm").format(new Date());
        // the form shows the day of the movement and the time it is made
        assertTrue(Screens.showsText(activity, DateUtils.getDateAsString12h(new Date())));
        assertTrue(Screens.showsText(activity, before) || Screens.showsText(activity, after));
        activity.showAmount();
        KeyboardPopupResult typed = new KeyboardPopupResult();
        typed.doubleValue = amount;
        activity.onKeyboardPopupResult(KeyboardPopupType.PRICE, KeyboardPopupResultType.PRICE, typed, null, false);
        activity.onMenuSelected(null, 2);
        Terminal.idle();
        // Compared with == and no tolerance, so the header's net amount must convert back to
        // exactly the typed double.
        assertTrue(activity.controller.getDocument().getHeader().getNetAmount().doubleValue() == amount);
    }
}
