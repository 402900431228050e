package icg.android.totalization;

import android.content.Intent;
import android.database.Cursor;

import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Sales;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.LargeIntentData;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B14: a sale handed over by the sale screen is paid on the totalization screen and closed. */
@RunWith(RobolectricTestRunner.class)
public class TotalizationActivityTest {

    /** Starts the screen as the sale screen's total button does (document through LargeIntentData). */
    static TotalizationActivity startPayment(Document sale) {
        LargeIntentData.setLargeData(sale);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TotalizationActivity.class);
        intent.putExtra("documentType", -1);
        intent.putExtra("isBrokenSale", false);
        intent.putExtra("useDefaultPaymentMean", false);
        intent.putExtra("fastTotalPaymentMeanId", -1);
        return Terminal.start(TotalizationActivity.class, intent).get();
    }

    /** The cashier types an amount on the amount keypad of the current payment line. */
    static void typeAmount(TotalizationActivity activity, String amount) {
        type(activity, 1, amount);
    }

    /** The cashier types a value on the keypad the screen opened for one of its inputs (1 amount, 2 tip). */
    static void type(TotalizationActivity activity, int input, String amount) {
        KeyboardPopup keypad = activity.findViewById(R.id.keyboardPopup);
        keypad.show(KeyboardPopupType.AMOUNT, input);
        KeyboardPopupResult result = new KeyboardPopupResult();
        result.decimalValue = new BigDecimal(amount);
        result.doubleValue = result.decimalValue.doubleValue();
        activity.onKeyboardPopupResult(KeyboardPopupType.AMOUNT, KeyboardPopupResultType.AMOUNT, result, null, false);
        Terminal.idle();
    }

    /** Closes the sale without printing, as the main menu's button does, and waits for the screen to end. */
    static void totalizeWithoutPrinting(TotalizationActivity activity) {
        activity.onMenuSelected(activity.findViewById(R.id.mainMenu), 2);
        for (int i = 0; i < 40 && !activity.isFinishing(); i++)
            Terminal.idle();
    }

    @Test
    public void cashPaymentClosesTheSaleAndRecordsTheChange() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        // cash gives change for what is handed over beyond the total
        Terminal.database().execSQL("UPDATE PaymentMean SET SupportOverPayment = 1, OverPaymentType = 0 WHERE PaymentMeanId = ?",
                new Object[]{Terminal.CASH});
        Document sale = Sales.newSale(2);
        TotalizationActivity activity = startPayment(sale);

        activity.setPaymentMean(new DaoPaymentMean().getPaymentMeanById(Terminal.CASH));
        Terminal.idle();
        typeAmount(activity, "5");
        totalizeWithoutPrinting(activity);

        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        try (Cursor c = Terminal.database().query("SELECT Serie, Number, NetAmount, IsClosed FROM Sale WHERE SaleId = ?",
                new Object[]{sale.getHeader().getDocumentId().toString()})) {
            assertTrue(c.moveToFirst());
            assertEquals("T1", c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals(3.0, c.getDouble(2), 0.001);
            assertEquals(1, c.getInt(3));
        }
        try (Cursor c = Terminal.database().query("SELECT PaymentMeanId, Type, NetAmount, Amount FROM SalePaymentMean WHERE SaleId = ? ORDER BY LineNumber",
                new Object[]{sale.getHeader().getDocumentId().toString()})) {
            // the cash line holds the 5.00 handed over for the 3.00 sale; a change line (type 1) gives back 2.00
            assertTrue(c.moveToNext());
            assertEquals(Terminal.CASH, c.getInt(0));
            assertEquals(0, c.getInt(1));
            assertEquals(3.0, c.getDouble(2), 0.001);
            assertEquals(5.0, c.getDouble(3), 0.001);
            assertTrue(c.moveToNext());
            assertEquals(1, c.getInt(1));
            assertEquals(2.0, c.getDouble(3), 0.001);
            assertTrue(!c.moveToNext());
        }
    }

    @Test
    public void typedAmountsSplitTheTotalOverPaymentLines() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        // a voucher that keeps what is handed over beyond the total as spare (no change is given)
        Terminal.insert("PaymentMean", "PaymentMeanId", 3, "Name", "Voucher", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY,
                "SupportOverPayment", 1, "OverPaymentType", 2);
        Document sale = Sales.newSale(2);
        TotalizationActivity activity = startPayment(sale);
        activity.setPaymentMean(new DaoPaymentMean().getPaymentMeanById(Terminal.CASH));
        Terminal.idle();

        // cash of this terminal gives no change: 5.00 for 3.00 is refused and the line keeps 3.00
        typeAmount(activity, "5");
        assertEquals(MsgCloud.getMessage("PaymentMeanNotAllowsOverpayment"), Shown.message(activity.findViewById(R.id.messageBox)));
        assertEquals(1, sale.getPaymentMeans().size());
        assertLine(sale.getPaymentMeans().get(0), Terminal.CASH, 0, "3", "3");

        // 1.00 in cash leaves the other 2.00 on a new line, still without a payment mean
        typeAmount(activity, "1");
        assertEquals(2, sale.getPaymentMeans().size());
        assertLine(sale.getPaymentMeans().get(0), Terminal.CASH, 0, "1", "1");
        assertLine(sale.getPaymentMeans().get(1), -1, 0, "2", "2");

        // the rest paid with 4.00 in vouchers: the voucher covers 2.00 and 2.00 are kept as spare (type 3)
        activity.setPaymentMean(new DaoPaymentMean().getPaymentMeanById(3));
        Terminal.idle();
        typeAmount(activity, "4");
        assertEquals(3, sale.getPaymentMeans().size());
        assertLine(sale.getPaymentMeans().get(1), 3, 0, "2", "4");
        assertEquals(3, sale.getPaymentMeans().get(2).type);
        assertEquals(0, new BigDecimal("2").compareTo(sale.getPaymentMeans().get(2).getNetAmount()));
    }

    @Test
    public void whatIsHandedOverBeyondTheTotalBecomesTheTip() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // the terminal takes tips (parameter 60 of its type); the card turns an overpayment into tip (type 1)
        Terminal.insert("PosTypeConfiguration", "PosTypeId", Terminal.POS_TYPE, "ConfigurationId", 60, "BooleanValue", 1);
        Terminal.insert("PaymentMean", "PaymentMeanId", 2, "Name", "Card", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY,
                "SupportOverPayment", 1, "OverPaymentType", 1);
        configuration.load();
        Sales.session();
        Document sale = Sales.newSale(2);
        TotalizationActivity activity = startPayment(sale);
        activity.setPaymentMean(new DaoPaymentMean().getPaymentMeanById(2));
        Terminal.idle();

        typeAmount(activity, "5");
        DocumentPaymentMean card = sale.getPaymentMeans().get(0);
        // the card pays the 3.00 and 2.00 of tip, which a tip line (type 2) holds
        assertLine(card, 2, 0, "3", "5");
        assertEquals(0, new BigDecimal("2").compareTo(card.getTipAmount()));
        assertEquals(2, sale.getPaymentMeans().size());
        assertEquals(2, sale.getPaymentMeans().get(1).type);
        assertEquals(0, new BigDecimal("2").compareTo(sale.getPaymentMeans().get(1).getNetAmount()));
        // the tip typed on the tip keypad replaces it
        type(activity, 2, "0.50");
        assertLine(card, 2, 0, "3", "3.50");
        assertEquals(0, new BigDecimal("0.50").compareTo(card.getTipAmount()));
        assertEquals(2, sale.getPaymentMeans().size());
        assertEquals(0, new BigDecimal("0.50").compareTo(sale.getPaymentMeans().get(1).getNetAmount()));
    }

    private static void assertLine(DocumentPaymentMean line, int paymentMeanId, int type, String net, String amount) {
        assertEquals(paymentMeanId, line.paymentMeanId);
        assertEquals(type, line.type);
        assertEquals(0, new BigDecimal(net).compareTo(line.getNetAmount()));
        assertEquals(0, new BigDecimal(amount).compareTo(line.getAmount()));
    }
}
