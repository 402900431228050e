package icg.android.device;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.digitalpersona.uareu.dpfpddusbhost.DPFPDDUsbHostTest;

import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.printersabstractionlayer.Locale;
import icg.android.hwdetection.HWDetector;
import icg.devices.utils.ResourceGetter;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terminal model decides how devices are driven; the drawer on the printer's port opens with its kick. */
@RunWith(RobolectricTestRunner.class)
public class DevicesProviderTest {

    @After
    public void forgetModel() {
        ReflectionHelpers.setStaticField(HWDetector.class, "kindOfHardware", HWDetector.POSHardware.TABLET);
        DevicesProvider.instantiatePrinter(null, Locale.getISOCodeFromString("ESP"));
    }

    private static HWDetector.POSHardware detect(String manufacturer, String model) {
        ReflectionHelpers.setStaticField(HWDetector.class, "kindOfHardware", HWDetector.POSHardware.TABLET);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        HWDetector.detectHardware(RuntimeEnvironment.getApplication());
        return HWDetector.getKindOfHardware();
    }

    @Test
    public void drawerOnPrinterPortOpensWithKick() throws Exception {
        Terminal.configured(LicenseType.REST);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (NetworkPrinter printer = new NetworkPrinter()) {
            DevicesProvider.instantiatePrinter(printer.device(ResourceGetter.Printer.ESCPOS.getName()), Locale.getISOCodeFromString("ESP"));
            CashDrawerDevice drawer = new CashDrawerDevice();
            drawer.connection = 6;
            DevicesProvider.instantiateCashdrawer(drawer);
            ICashDrawer cashDrawer = DevicesProvider.getCashDrawer(activity);
            assertTrue(cashDrawer.isInitialized());
            cashDrawer.openDrawer();
            byte[] kick = {0x1B, 'p', 0, 25, (byte) 250};
            String kickText = new String(kick, StandardCharsets.ISO_8859_1);
            assertTrue(printer.receivedThrough(kickText).contains(kickText));
        }
    }

    @Test
    public void configuredOpenSequenceReplacesKick() throws Exception {
        Terminal.configured(LicenseType.REST);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (NetworkPrinter printer = new NetworkPrinter()) {
            DevicesProvider.instantiatePrinter(printer.device(ResourceGetter.Printer.ESCPOS.getName()), Locale.getISOCodeFromString("ESP"));
            CashDrawerDevice drawer = new CashDrawerDevice();
            drawer.connection = 6;
            drawer.setOpenSequence("27, 112, 1, 50, 50");
            DevicesProvider.instantiateCashdrawer(drawer);
            DevicesProvider.getCashDrawer(activity).openDrawer();
            assertTrue(printer.receivedThrough("\u001bp\u000122").contains("\u001bp\u000122"));
        }
    }

    @Test
    public void drawerWithoutPrinterIsNotInitialized() throws Exception {
        Terminal.configured(LicenseType.REST);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CashDrawerDevice drawer = new CashDrawerDevice();
        drawer.connection = 6;
        DevicesProvider.instantiateCashdrawer(drawer);
        assertFalse(DevicesProvider.getCashDrawer(activity).isInitialized());
    }

    @Test
    public void modelDetection() {
        assertEquals(HWDetector.POSHardware.PAX_A920, detect("PAX", "A920"));
        assertEquals(HWDetector.POSHardware.PAX_A920PRO, detect("lephone", "A920Pro"));
        assertEquals(HWDetector.POSHardware.ITOS_CM5, detect("Itos Technology,S.L.", "CM7"));
        // Without its USB printer attached the Tecktronic terminal has none.
        assertEquals(HWDetector.POSHardware.TECKTRONIC, detect("rockchip", "HD3211-Android10"));
        assertEquals(HWDetector.POSHardware.TABLET, detect("Google", "Pixel"));
    }

    @Test
    public void modelRulesRewritePrinterAndDrawer() throws Exception {
        Terminal.configured(LicenseType.REST);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An integrated printer's drawer on connection 7 takes the terminal's drawer model.
        detect("rockchip", "HD3211-Android10");
        CashDrawerDevice drawer = new CashDrawerDevice();
        drawer.connection = 7;
        DevicesProvider.instantiateCashdrawer(drawer);
        assertEquals(ResourceGetter.CashDrawer.TECKTRONIC.name(), DevicesProvider.getCashDrawerDevice().getModel());

        // A serial printer (connection 10) on any terminal is driven as connection 4.
        PrinterDevice serial = new PrinterDevice();
        serial.setModel(ResourceGetter.Printer.ESCPOS.getName());
        serial.connection = 10;
        DevicesProvider.instantiatePrinter(serial, Locale.getISOCodeFromString("ESP"));
        DevicesProvider.getPrinter(activity);
        assertEquals(4, serial.connection);

        // A printer with no model takes the terminal's own model.
        detect("alps", "T1");
        PrinterDevice unnamed = new PrinterDevice();
        unnamed.setModel("");
        unnamed.connection = 1;
        DevicesProvider.instantiatePrinter(unnamed, Locale.getISOCodeFromString("ESP"));
        assertEquals(null, DevicesProvider.getPrinterDevice());
        DevicesProvider.getPrinter(activity);
        assertEquals(ResourceGetter.Printer.ALPS_T1.getName(), unnamed.getModel());
    }

    @Test
    public void integratedTerminalWithoutItsProviderHasNoPrinter() throws Exception {
        Terminal.configured(LicenseType.REST);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The terminal's own printer on its default connection, before any devices provider is registered.
        detect("Itos Technology,S.L.", "CM7");
        DevicesProvider.setExternalDevicesProvider(null);
        PrinterDevice builtIn = new PrinterDevice();
        builtIn.setModel(ResourceGetter.Printer.ITOS_HANDHELD.getName());
        builtIn.connection = DevicesProvider.getDefaultDeviceConnection();
        DevicesProvider.instantiatePrinter(builtIn, Locale.getISOCodeFromString("ESP"));
        assertNull(DevicesProvider.getPrinter(activity));
    }

    @Test
    public void tecktronicWithItsUsbPrinterPrintsOnIt() throws Exception {
        Terminal.configured(LicenseType.REST);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(
                DPFPDDUsbHostTest.device("/dev/bus/usb/001/004", 1155, 22304, "STM", "Printer"), true);
        assertEquals(HWDetector.POSHardware.TECKTRONIC_PRINTER, detect("rockchip", "HD3211-Android10"));

        // A printer on no connection is driven as the terminal's own USB printer.
        PrinterDevice printer = new PrinterDevice();
        printer.setModel(ResourceGetter.Printer.TECKTRONIC.getName());
        printer.connection = 0;
        DevicesProvider.instantiatePrinter(printer, Locale.getISOCodeFromString("ESP"));
        DevicesProvider.getPrinter(activity);
        assertEquals(3, printer.connection);
        assertEquals(48, printer.numCols);
        assertEquals(560, printer.horizontalDots);
        assertEquals("1155", printer.vendorId);
        assertEquals("22304", printer.productId);
    }
}
