package icg.android.totalization;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.controls.MainMenu;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.ebtPayment.EBTPaymentActivity;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.start.R;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.HiltApplication;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.LargeIntentData;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sale handed over by the sale screen is paid on the totalization screen and closed; gateway means
 * start their payment.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalizationActivityTest {

    private static final String PAYMENT_APP = "com.example.payapp";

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

        // 1.00 in cash leaves the other 2.00 on a new line; with no default payment mean (cash is not
        // one of the shop's) it takes the payment mean of the last line, cash
        typeAmount(activity, "1");
        assertEquals(2, sale.getPaymentMeans().size());
        assertLine(sale.getPaymentMeans().get(0), Terminal.CASH, 0, "1", "1");
        assertLine(sale.getPaymentMeans().get(1), Terminal.CASH, 0, "2", "2");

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

    @Test
    public void aMeanAssignedAfterALockedPaymentWithItsTipKeepsThatPayment() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        SaleEditor editor = Sales.editor();
        editor.newSale();
        editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 2);
        editor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        // the 3.00 were paid on a card terminal, with a tip line after the card
        DocumentPaymentMean card = editor.getDocument().getPaymentMeans().get(0);
        card.isLocked = true;
        editor.getDocument().getPaymentMeans().addNewLine(2).setNetAmount(new BigDecimal("0.50"));

        editor.getPaymentMeanEditor().assignCustomPaymentMean(Terminal.CASH, BigDecimal.ONE);
        assertTrue(editor.getDocument().getPaymentMeans().contains(card));
    }

    private static void assertLine(DocumentPaymentMean line, int paymentMeanId, int type, String net, String amount) {
        assertEquals(paymentMeanId, line.paymentMeanId);
        assertEquals(type, line.type);
        assertEquals(0, new BigDecimal(net).compareTo(line.getNetAmount()));
        assertEquals(0, new BigDecimal(amount).compareTo(line.getAmount()));
    }

    /**
     * The card of the embedded gateway, touched in the payment means, starts the card payment for its
     * tender; food stamps of that gateway start the food stamp (EBT) collection.
     */
    @Test
    public void gatewayMeansStartTheCardOrFoodStampPayment() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // the payment gateway module (7) and the terminal's embedded card terminal, as GatewayPaymentActivityTest sets them
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 7) || '1' || substr(Modules, 9)");
        Terminal.insert("Device", "DeviceId", 6, "DeviceType", 5, "Name", "Card terminal", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 6, "ConfigurationId", 500, "StringValue", "Servired");
        Terminal.insert("DeviceConfiguration", "DeviceId", 6, "ConfigurationId", 501, "IntValue", 1);
        // a credit card mean (tender 1) and a food stamp mean (tender 4), both paid through that gateway
        Terminal.insert("PaymentMean", "PaymentMeanId", 2, "Name", "Card", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY,
                "TenderType", 1, "PaymentGatewayName", "Servired");
        Terminal.insert("PaymentMean", "PaymentMeanId", 4, "Name", "Food stamps", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY,
                "TenderType", 4, "PaymentGatewayName", "Servired");
        for (int mean = 1; mean <= 4; mean *= 2)
            Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", mean);
        configuration.load();
        configuration.loadPosDevices();
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field utils = component.getClass().getDeclaredField("getPaymentGatewayUtilsProvider");
        utils.setAccessible(true);
        PaymentGatewayUtils gateways = (PaymentGatewayUtils) ((Provider<?>) utils.get(component)).get();
        // as the start loads the embedded gateways (their log-in with the acquirer fails here)
        gateways.initializeResources();
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        for (GatewayDevice device : gateways.getAllEmbeddedPaymentGatewayConfigurations()) {
            try {
                ElectronicPaymentProvider.instantiateElectronicPayment(device, start, gateways.loadEmbeddedGatewayImplementation(device));
            } catch (Exception loginRefused) {
                // the start reports it and goes on
            }
        }
        Sales.session();

        TotalizationActivity card = startPayment(Sales.newSale(2));
        touchPaymentMean(card, "Card");
        Intent gateway = shadowOf(card).getNextStartedActivity();
        assertEquals(GatewayPaymentActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals(1, gateway.getIntExtra("tenderType", 0));
        assertEquals("Servired", gateway.getStringExtra("paymentGateway"));

        TotalizationActivity foodStamps = startPayment(Sales.newSale(2));
        touchPaymentMean(foodStamps, "Food stamps");
        Intent ebt = shadowOf(foodStamps).getNextStartedActivity();
        assertEquals(EBTPaymentActivity.class.getName(), ebt.getComponent().getClassName());
        assertEquals("Card terminal", ebt.getStringExtra("paymentGateway"));
    }

    /**
     * A card mean that names the payment app hands the amount to the app and keeps its answer on the sale;
     * food stamps paid through the app open the food stamp (EBT) screen with what they may pay.
     */
    @Test
    public void paymentAppMeansPayInTheAppOrOpenTheFoodStampScreen() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // the payment gateway module (7) and the payment app installed on the terminal (a module of type 1000)
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 7) || '1' || substr(Modules, 9)");
        Terminal.insert("Device", "DeviceId", 8, "DeviceType", 1000, "Name", "PayApp", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 8, "ConfigurationId", 10000, "StringValue", PAYMENT_APP);
        Terminal.insert("PaymentMean", "PaymentMeanId", 2, "Name", "Card", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY,
                "TenderType", 1, "PaymentGatewayName", "PayApp");
        Terminal.insert("PaymentMean", "PaymentMeanId", 4, "Name", "Food stamps", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY,
                "TenderType", 4, "PaymentGatewayName", "PayApp");
        for (int mean = 1; mean <= 4; mean *= 2)
            Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", mean);
        // the coffee may be paid with food stamps
        Terminal.database().execSQL("UPDATE Product SET IsEBT = 1");
        configuration.load();
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        // as the start reads the modules, the app answering that it takes credit and food stamps, and the gateways
        Field modules = component.getClass().getDeclaredField("getExternalModuleProvider");
        modules.setAccessible(true);
        ExternalModuleProvider provider = (ExternalModuleProvider) ((Provider<?>) modules.get(component)).get();
        provider.init(configuration);
        provider.getPaymentGatewayList().get(0).behavior.supportsEbtFoodstamp = true;
        Field utils = component.getClass().getDeclaredField("getPaymentGatewayUtilsProvider");
        utils.setAccessible(true);
        ((PaymentGatewayUtils) ((Provider<?>) utils.get(component)).get()).initializeResources();
        Sales.session();
        Sales.xmlBuilder();

        Document sale = Sales.savedSale(2);
        TotalizationActivity card = startPayment(sale);
        ComponentName app = new ComponentName(PAYMENT_APP, PAYMENT_APP + ".PayActivity");
        shadowOf(card.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter transaction = new IntentFilter("icg.actions.paymentGateway.TRANSACTION");
        transaction.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(card.getPackageManager()).addIntentFilterForActivity(app, transaction);
        touchPaymentMean(card, "Card");
        ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
        assertNotNull("the payment app was not asked", asked);
        assertEquals(PAYMENT_APP, asked.intent.getPackage());
        assertEquals("SALE", asked.intent.getStringExtra("TransactionType"));
        assertEquals(3.0, asked.intent.getDoubleExtra("Amount", 0), 0.001);
        // the app answers the payment accepted
        shadowOf(card).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("TransactionType", "SALE")
                .putExtra("TransactionResult", "ACCEPTED").putExtra("Amount", 3.0).putExtra("TransactionData", "AUTH 0042"));
        Terminal.idle();
        DocumentPaymentMean paid = sale.getPaymentMeans().get(0);
        assertEquals(2, paid.paymentMeanId);
        assertTrue(paid.isLocked);
        assertEquals("AUTH 0042", paid.transactionData);

        TotalizationActivity foodStamps = startPayment(Sales.savedSale(2));
        touchPaymentMean(foodStamps, "Food stamps");
        Intent ebt = shadowOf(foodStamps).getNextStartedActivity();
        assertEquals(EBTPaymentActivity.class.getName(), ebt.getComponent().getClassName());
        assertEquals("PayApp", ebt.getStringExtra("paymentGateway"));
        EBTPaymentActivity ebtScreen = Terminal.start(EBTPaymentActivity.class, ebt).get();
        // the 3.00 of coffee less its 10% tax included, which food stamps do not pay
        assertTrue(Screens.showsText(ebtScreen, "2.73"));
    }

    /** Once the cash machine's payment has its result, the sale this terminal had at the machines leaves their inbox. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void cashMachinePaymentLeavesTheTerminalsInboxEmpty() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // the cash machine module (9), the terminal's machine and its payment mean
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 9) || '1' || substr(Modules, 11)");
        Terminal.insert("Device", "DeviceId", 5, "DeviceType", 10, "Name", "CashDro", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1001, "StringValue", "localhost:1");
        Terminal.insert("PaymentMean", "PaymentMeanId", 1000000, "Name", "Cash machine", "IsVisible", 1, "CurrencyId", Terminal.CURRENCY, "IsCash", 1);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", 1000000);
        configuration.load();
        configuration.loadPosDevices();
        Sales.session();
        // the sales the machines report for this terminal and for another one
        Terminal.insert("CashdroInbox", "PosId", Terminal.POS);
        Terminal.insert("CashdroInbox", "PosId", 2);
        TotalizationActivity activity = startPayment(Sales.newSale(2));

        touchPaymentMean(activity, "Cash machine");
        Screens.touchMenu((MainMenu) activity.findViewById(R.id.mainMenu), MainMenuTotalization.TOTAL_NO_PRINT);
        ShadowActivity.IntentForResult machine = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CashdroPaymentActivity.class.getName(), machine.intent.getComponent().getClassName());
        // the customer leaves the machine without paying
        shadowOf(activity).receiveResult(machine.intent, Activity.RESULT_CANCELED, null);
        Terminal.idle();
        try (Cursor inbox = Terminal.database().query("SELECT PosId FROM CashdroInbox")) {
            assertTrue(inbox.moveToFirst());
            assertEquals(2, inbox.getInt(0));
            assertEquals(1, inbox.getCount());
        }
    }

    /** The cashier opens the payment means of the current line and touches the one of that name. */
    @SuppressWarnings("unchecked")
    private static void touchPaymentMean(TotalizationActivity activity, String name) throws Exception {
        activity.showPaymentMeanPopup();
        Terminal.idle();
        PaymentMeanPopup popup = Shown.view(activity, PaymentMeanPopup.class);
        assertTrue(popup.isVisible());
        Field bounds = PaymentMeanPopup.class.getDeclaredField("bounds");
        bounds.setAccessible(true);
        List<PaymentMean> means = popup.getItemsSource();
        for (int i = 0; i < means.size(); i++)
            if (means.get(i).getName().equals(name)) {
                RectF button = ((List<RectF>) bounds.get(popup)).get(i);
                long now = SystemClock.uptimeMillis();
                popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
                popup.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
                Terminal.idle();
                return;
            }
        throw new AssertionError(name + " is not offered");
    }
}
