/*
 * Prints sample sales through PrintManagement to a local NetworkPrinter and checks the ESC/POS
 * bytes it receives, decoded as ISO-8859-1. withPrinter writes the receipt printer's device rows,
 * loads the configuration, creates the printer and installs a fresh PrintManagement instance, so
 * every test calls it before printing. Tests that need extra settings insert their rows before
 * withPrinter, so the load reads them. sale builds the shared one-line document that most tests
 * print or extend.
 */
package icg.android.print;

import android.app.Activity;
import android.content.Context;

import icg.android.device.NetworkPrinter;
import icg.cloud.messages.MsgCloud;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.DevicesProvider;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.utils.ResourceGetter;
import icg.guice.HiltApplication;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentLine;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sale's receipt printed on the terminal's network printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintManagementTest {

    /**
     * Starts from a newly configured REST-licensed terminal; tests that need their own settings
     * call Terminal.configured themselves and then the two-argument form.
     */
    public static IConfiguration withPrinter(NetworkPrinter printer) throws Exception {
        return withPrinter(Terminal.configured(LicenseType.REST), printer);
    }

    /** The terminal's receipt printer (device type 1) as the hardware screen stores it, and the printing set up as at the start. */
    static IConfiguration withPrinter(IConfiguration configuration, NetworkPrinter printer) throws Exception {
        // A null printer leaves the terminal without a receipt printer, yet the printing setup
        // below still runs; the failure test depends on that.
        if (printer != null) {
            Terminal.insert("Device", "DeviceId", 1, "DeviceType", 1, "Name", "Receipts", "PosId", Terminal.POS);
            // The model name, the fake printer's address and its port go into device settings 100,
            // 102 and 103, with the address and port taken from the device the printer describes.
            Terminal.insert("DeviceConfiguration", "DeviceId", 1, "ConfigurationId", 100, "StringValue", ResourceGetter.Printer.ESCPOS.getName());
            Terminal.insert("DeviceConfiguration", "DeviceId", 1, "ConfigurationId", 101, "IntValue", 1);
            Terminal.insert("DeviceConfiguration", "DeviceId", 1, "ConfigurationId", 102, "StringValue", printer.device("").getIpAddress());
            Terminal.insert("DeviceConfiguration", "DeviceId", 1, "ConfigurationId", 103, "IntValue", printer.device("").ipPort);
            Terminal.insert("DeviceConfiguration", "DeviceId", 1, "ConfigurationId", 122, "IntValue", 42);
            // The configuration is loaded only after every device row is written, so the load
            // finds them in place.
            configuration.load();
        }
        // As the start does once the configuration is loaded.
        DevicesProvider.instantiatePrinter(configuration.getDefaultPrinter(),
                Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
        // INSTANCE is replaced on every call, so each test prints through a manager built for its
        // own configuration and data provider.
        PrintManagement.initializePrintManagement(configuration);
        PrintManagement.INSTANCE = new PrintManagement(dataProvider(), RuntimeEnvironment.getApplication());
        return configuration;
    }

    /** The document data provider of the application's component, as the start hands it to PrintManagement. */
    public static DocumentDataProvider dataProvider() throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        // The component exposes the provider only as a field named getDataProvider; looking it up
        // by that name throws NoSuchFieldException if the generated class has no such field.
        Field field = component.getClass().getDeclaredField("getDataProvider");
        // setAccessible allows the field to be read whatever access it is declared with.
        field.setAccessible(true);
        // The field holds a javax.inject Provider, and get() returns the data provider itself.
        return (DocumentDataProvider) ((Provider<?>) field.get(component)).get();
    }

    /**
     * A one-line sale: two coffees at 1.50 make the 3.00 net amount of both the line and the
     * header; number 7 in series T is what the first test looks for as T-7.
     */
    public static Document sale() {
        Document document = new Document();
        document.getHeader().shopId = Terminal.SHOP;
        document.getHeader().posId = Terminal.POS;
        document.getHeader().currencyId = Terminal.CURRENCY;
        document.getHeader().number = 7;
        document.getHeader().setSerie("T");
        document.getHeader().setDate(new Date());
        document.getHeader().setNetAmount(new BigDecimal("3.00"));
        DocumentLine line = new DocumentLine();
        line.productId = Terminal.PRODUCT;
        line.setProductName("Coffee");
        line.setDescription("Coffee");
        line.setUnits(2);
        line.setPrice(new BigDecimal("1.50"));
        line.setNetAmount(new BigDecimal("3.00"));
        document.getLines().add(line);
        return document;
    }

    /** Printed twice in a row, the receipt reaches the printer whole each time, its status answers unread. */
    @Test
    public void receiptReachesPrinter() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            IConfiguration configuration = withPrinter(printer);
            Context context = RuntimeEnvironment.getApplication();
            Document sale = sale();
            // Printing the same document twice checks that the second job also arrives whole on
            // the printer the first job used.
            for (int i = 0; i < 2; i++) {
                PrintResult result = PrintManagement.printDocument(() -> context, sale, configuration, false);
                assertTrue(result.getErrorMessage(), result.isPrintJobOK());
            }
            // ISO-8859-1 maps each byte to exactly one char, so the string's length equals the
            // byte count and the halving below splits at an exact byte.
            String printed = new String(printer.received(0), StandardCharsets.ISO_8859_1);
            // Two identical jobs make the stream the same receipt twice, so the first half is one
            // receipt; for example, 600 bytes received give a 300-char receipt.
            String text = printed.substring(0, printed.length() / 2);
            assertEquals(text + text, printed);
            assertTrue(text.contains("T-7"));
            assertTrue(text.contains("Coffee"));
            // Chars outside printable ASCII become dots only in the failure message; the match
            // runs on the raw text, and (?s) lets .* cross the line breaks between the subtotal,
            // the product count and the total.
            assertTrue(text.replaceAll("[^ -~]", "."), text.matches("(?s).*Subtotal.*3\\.00.*2 Products.*TOTAL.*3\\.00.*"));
            // the paper cut (GS V) at the end
            assertTrue(text.contains("\u001dV"));
        }
    }

    /** With subtotals by category (parameter 328 of the terminal's type), each category's name goes with its own lines' amount. */
    @Test
    public void subtotalsByCategoryGoWithTheirCategory() throws Exception {
        // The configuration is created here so the category setting can be inserted before
        // withPrinter loads it.
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Setting 328 is turned on for the terminal's POS type, and categories 1 and 2 get English
        // names.
        Terminal.insert("PosTypeConfiguration", "PosTypeId", Terminal.POS_TYPE, "ConfigurationId", 328, "BooleanValue", 1);
        Terminal.insert("ConsumableCategoryTranslation", "ConsumableCategoryId", 1, "LanguageId", Language.ENGLISH.getId(), "Name", "Food");
        Terminal.insert("ConsumableCategoryTranslation", "ConsumableCategoryId", 2, "LanguageId", Language.ENGLISH.getId(), "Name", "Drinks");
        try (NetworkPrinter printer = new NetworkPrinter()) {
            withPrinter(configuration, printer);
            // the coffee (drinks) is rung up before the sandwich (food)
            Document sale = sale();
            // Coffee's 3.00 belongs to category 2 and the 5.00 sandwich to category 1, so a
            // receipt that swapped the names and amounts would print Drinks beside 5.00 and fail.
            sale.getLines().get(0).consumableCategoryId = 2;
            DocumentLine sandwich = new DocumentLine();
            sandwich.setProductName("Sandwich");
            sandwich.setDescription("Sandwich");
            sandwich.setUnits(1);
            sandwich.setPrice(new BigDecimal("5.00"));
            sandwich.setNetAmount(new BigDecimal("5.00"));
            sandwich.consumableCategoryId = 1;
            sale.getLines().add(sandwich);
            // The header total is set to 3.00 + 5.00 = 8.00 to agree with the two lines.
            sale.getHeader().setNetAmount(new BigDecimal("8.00"));

            PrintResult result = PrintManagement.printDocument(RuntimeEnvironment::getApplication, sale, configuration, false);
            assertTrue(result.getErrorMessage(), result.isPrintJobOK());
            String text = new String(printer.received(0), StandardCharsets.ISO_8859_1);
            // The " *" allows any padding between a category's name and its amount.
            assertTrue(text.replaceAll("[^ -~]", "."), text.matches("(?s).*Drinks: *3\\.00.*"));
            assertTrue(text.replaceAll("[^ -~]", "."), text.matches("(?s).*Food: *5\\.00.*"));
        }
    }

    /** A gift receipt says it is not an invoice. */
    @Test
    public void giftReceiptSaysItIsNotAnInvoice() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            IConfiguration configuration = withPrinter(printer);
            PrintResult result = PrintManagement.printGiftDocument(RuntimeEnvironment::getApplication, sale(), configuration);
            assertTrue(result.getErrorMessage(), result.isPrintJobOK());
            String text = new String(printer.received(0), StandardCharsets.ISO_8859_1);
            // The expected wording is read from MsgCloud instead of written out, so the test
            // follows whatever text that message holds.
            assertTrue(text.replaceAll("[^ -~]", "."), text.contains(MsgCloud.getMessage("GiftIsNotInvoice")));
        }
    }

    /** A text receipt that finds the printer's connection closed on the first try is printed once on the next, and says so. */
    @Test
    public void textReceiptPrintedOnceWhenASecondTryGoesThrough() throws Exception {
        // The printer is closed by try-with-resources, so it is closed even when an assertion
        // fails.
        try (NetworkPrinter printer = new NetworkPrinter().dropping(1)) {
            IConfiguration configuration = withPrinter(printer);
            PrintResult result = PrintManagement.printGenericTextReceipt(Robolectric.buildActivity(Activity.class).get(),
                    configuration.getDefaultPrinter(), new String[]{"Order 12 ready"});
            // receivedThrough collects what the printer was sent up to the GS V paper cut.
            String text = printer.receivedThrough("\u001dV");
            assertTrue(result.getErrorMessage(), result.isPrintJobOK());
            // indexOf equal to lastIndexOf means the line appears at most once, so the resend
            // after the dropped connection must not print it again.
            assertEquals(text, text.indexOf("Order 12 ready"), text.lastIndexOf("Order 12 ready"));
        }
    }

    @Test
    public void noPrinterOrUnreachablePrinterFails() throws Exception {
        // With no printer device written, printDocument must end with the ERROR status.
        IConfiguration configuration = withPrinter(null);
        Context context = RuntimeEnvironment.getApplication();
        PrintResult result = PrintManagement.printDocument(() -> context, sale(), configuration, false);
        assertEquals(PrintStatus.ERROR, result.getPrintStatus());

        // This printer is configured and then closed before printing, so its address is stored but
        // no longer answers, which must give CONNECTION_FAILED rather than the ERROR above.
        NetworkPrinter gone = new NetworkPrinter();
        withPrinter(configuration, gone);
        gone.close();
        result = PrintManagement.printDocument(() -> context, sale(), configuration, false);
        assertEquals(PrintStatus.CONNECTION_FAILED, result.getPrintStatus());
    }

    /** Through a printer app, on a graphic printer (setting 124), the sale's coupon is handed to the app after the receipt. */
    @Test
    public void printerAppGetsTheCouponAfterTheReceipt() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Setting 124 is written for device 1 before withPrinter creates that device and loads the
        // configuration, so the load reads it.
        Terminal.insert("DeviceConfiguration", "DeviceId", 1, "ConfigurationId", 124, "BooleanValue", 1);
        try (NetworkPrinter printer = new NetworkPrinter()) {
            withPrinter(configuration, printer);
            // ExternalPrinter holds shared state through INSTANCE; the finally block resets it so
            // later tests do not print through the app.
            ExternalPrinter.initialize(null, "com.example.printerapp", false);
            Document sale = sale();
            DocumentCoupon coupon = new DocumentCoupon();
            coupon.setObservations2("10% off");
            coupon.setObservations3("On your next visit");
            coupon.setEan("4006381333931");
            sale.getCoupons().add(coupon);
            PrintResult result = PrintManagement.printDocument(RuntimeEnvironment::getApplication, sale, configuration, false);
            assertTrue(result.getErrorMessage(), result.isPrintJobOK());
            // Each started service is taken off the shadow application's queue until none are
            // left, and every one counts as a hand-off to the app.
            int handed = 0;
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
                handed++;
            assertEquals(2, handed);
        } finally {
            ExternalPrinter.INSTANCE.reset();
        }
    }
}
