/*
 * Runs the cash box adjust screen twice on one Z, each time feeding the counted cash through the
 * keyboard popup callback and accepting. It then reads the CashOut and CashIn tables. The setup
 * builds one closed sale paid in cash, and both adjusts work from the drawer amount that sale
 * leads the screen to expect.
 */
package icg.android.cashBoxAdjust;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.UUID;

import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.MainMenu;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cash counted in the drawer is compared with the cash the Z in course expects (cash sales, less change);
 * less counted records a cash out of the difference, more counted a cash in, and the screen closes with OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CashBoxAdjustActivityTest {

    @Test
    public void shortfallIsACashOutAndSurplusACashIn() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        // Reloads the configuration so it sees the cash payment mean just added for the shop.
        configuration.load();
        String sale = UUID.randomUUID().toString();
        // A closed sale with a net amount of 30, in Z 1 on this terminal's POS.
        Terminal.insert("Sale", "SaleId", sale, "Z", 1, "PosId", Terminal.POS, "IsClosed", 1, "DocumentTypeId", 1,
                "NetAmount", 30.0, "CurrencyId", Terminal.CURRENCY);
        // The type 0 line is 50 handed over in cash; the type 1 line below is 20 of change, so the
        // drawer should hold 50 - 20 = 30.
        Terminal.insert("SalePaymentMean", "SaleId", sale, "LineNumber", 1, "PaymentMeanId", Terminal.CASH, "Type", 0,
                "CurrencyId", Terminal.CURRENCY, "CashdroId", 0, "Amount", 50.0, "NetAmount", 30.0);
        Terminal.insert("SalePaymentMean", "SaleId", sale, "LineNumber", 2, "PaymentMeanId", Terminal.CASH, "Type", 1,
                "CurrencyId", Terminal.CURRENCY, "CashdroId", 0, "Amount", 20.0, "NetAmount", 20.0);

        // Counting 25 against 30 expected gives one cash out of 5 and no cash in.
        adjust(25.0);
        try (Cursor c = Terminal.database().query("SELECT Amount FROM CashOut")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(5.0, c.getDouble(0), 0.001);
        }
        assertEquals(0, count("CashIn"));

        // the cash out of 5 now counts in the Z: 25 expected, 27 counted
        adjust(27.0);
        // The expected amount is now 30 - 5 = 25, so counting 27 records a cash in of 2.
        try (Cursor c = Terminal.database().query("SELECT NetAmount FROM CashIn")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2.0, c.getDouble(0), 0.001);
        }
        // The second adjust adds no cash out.
        assertEquals(1, count("CashOut"));
    }

    private static void adjust(double counted) {
        CashBoxAdjustActivity activity = Terminal.start(CashBoxAdjustActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashBoxAdjustActivity.class)).get();
        // The cash control loads asynchronously, so the loop idles up to 20 times until it has a
        // current control to declare into.
        for (int i = 0; i < 20 && activity.cashControl.getCurrentControl() == null; i++)
            Terminal.idle();
        activity.showDeclarationKeyboard();
        KeyboardPopupResult typed = new KeyboardPopupResult();
        // The counted amount is set on the popup result both as a BigDecimal and as a double.
        typed.decimalValue = BigDecimal.valueOf(counted);
        typed.doubleValue = counted;
        // Fed in as an amount result, as if typed on the declaration keyboard.
        activity.onKeyboardPopupResult(KeyboardPopupType.AMOUNT, KeyboardPopupResultType.AMOUNT, typed, null, true);
        activity.onMenuSelected(null, MainMenu.ACCEPT);
        Terminal.idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static int count(String table) {
        try (Cursor c = Terminal.database().query("SELECT COUNT(*) FROM " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
