/*
 * Keeps one process-wide configuration and one live driver for each point-of-sale peripheral:
 * printer, labels printer, invoice printer, customer display, cash drawer, scanner, card reader,
 * LED display and scales. Each instantiate method stores a device description and, depending on
 * the detected hardware, may rewrite its model or connection and switch GPIO or ioctl lines. The
 * matching get method then builds a driver through the generator classes, and the printer, labels
 * printer and cash drawer getters close the previous driver first. The locale is shared by
 * printer, display and cash drawer, and closeDevices shuts the drivers down in a fixed order. Call
 * an instantiate method before its getter, or the getter returns null or a driver built from a
 * null device.
 */
package icg.android.device;

import android.app.Activity;
import android.content.Context;

import com.ctrl.gpio.Ioctl;

import hiopos_serialport_api.GpioControl;

import icg.android.device.barcodescanner.BarCodeScannerGenerator;
import icg.android.device.cardreader.CardReaderGenerator;
import icg.android.device.cashdrawer.CashDrawerGenerator;
import icg.android.device.connections.USBConnection;
import icg.android.device.display.DisplayGenerator;
import icg.android.device.invoice.printer.InvoicePrinter;
import icg.android.device.labels.printer.LabelsPrinterGenerator;
import icg.android.device.ledDisplay.LedDisplayGenerator;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.device.printer.PrinterGenerator;
import icg.android.device.scale.ScaleGenerator;
import icg.android.external.plugin.provider.IExternalDevicesProvider;
import icg.android.hwdetection.HWDetector;
import icg.devices.cardreader.ICardReader;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.connections.DeviceException;
import icg.devices.display.IDisplay;
import icg.devices.labels.printers.ILabelsPrinter;
import icg.devices.ledDisplay.LedDisplay;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.scale.Scale;
import icg.devices.scanners.IBarCodeScanner;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;

/**
 * Every member is static, so all callers in the process share the same devices, and abstract stops
 * the class from being instantiated.
 */
public abstract class DevicesProvider {

    /**
     * Written by both instantiatePrinter and instantiateDisplay, so whichever ran last supplies
     * the locale used by printers, displays and cash drawers.
     */
    private static Locale locale;
    /**
     * May be null; every use checks for null, and without it the integrated-terminal printers are
     * neither configured nor returned.
     */
    private static IExternalDevicesProvider externalDevicesProvider;
    
    /**
     * Each ...Dev field holds the configuration given to an instantiate method; the paired driver
     * field holds what a getter built from it, and that driver is what later getters and
     * closeDevices close.
     */
    private static PrinterDevice printerDev;
    private static PrinterManager printer;
    private static LabelsPrinterDevice labelsPrinterDev;
    private static ILabelsPrinter labelsPrinter;
    private static DisplayDevice displayDev;
    private static IDisplay display;
    private static CashDrawerDevice cashDrawerDev;
    private static ICashDrawer cashDrawer;
    private static IBarCodeScanner scanner;
    private static CardReaderDevice cardReaderDev;
    private static ICardReader cardReader;
    private static LedDisplayDevice ledDisplayDevice;
    private static ScaleDevice scaleDevice;
    private static ScaleDevice secondaryScaleDevice;
    private static Scale scale;
    private static Scale secondaryScale;
    private static InvoicePrinterDevice invoicePrinterDevice;
    private static InvoicePrinter invoicePrinter;
    
    /**
     * Set to true on the first instantiatePrinter call, even for a null device, and never reset.
     */
    private static boolean isPrinterInitialized = false;

    /**
     * Must be set before instantiatePrinter, otherwise the integrated-terminal branch there finds
     * no provider and configures nothing.
     */
    public static void setExternalDevicesProvider(IExternalDevicesProvider externalDevicesProvider) {
        DevicesProvider.externalDevicesProvider = externalDevicesProvider;
    }
    
    public static boolean isPrinterInitialized() {
        return isPrinterInitialized;
    }
    
    /**
     * The device and locale are stored first, then at most one branch prepares the hardware:
     * integrated terminals hand the configuration to the external provider, a JePower model
     * switches GPIO, and a HioPos_T508A_Q model uses ioctl and then GPIO.
     */
    public static void instantiatePrinter(PrinterDevice printerDevParam, Locale localeParam) {
        // Set before the null checks, so isPrinterInitialized reports true even when
        // printerDevParam is null.
        isPrinterInitialized = true;

        DevicesProvider.printerDev = printerDevParam;
        DevicesProvider.locale = localeParam;

        // integrated terminals with their built-in printer are configured by the external devices provider
        if ((
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.SOLRALIO_T650) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.SATURN_1000) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.WPOS_3) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.VIVA_WALLET) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.DEJAVOO) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ELO) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.INGENICO_DX8000) ||
            (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ROCKCHIP_K10C)
        ) && (printerDev != null) && (
            (printerDev.getModel().equals(ResourceGetter.Printer.ITOS_HANDHELD.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.SOLRALIO_T650.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.SATURN_1000.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.WPOS_3.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.VIVA_WALLET.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.DEJAVOO.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.ELO.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.INGENICO_DX8000.getName())) ||
            (printerDev.getModel().equals(ResourceGetter.Printer.ROCKCHIP_K10C.getName()))
        )){
            // Reached only when both the detected hardware and the configured model are one of the
            // integrated terminals.
            if(externalDevicesProvider != null){
                externalDevicesProvider.setPrinterConfiguration(printerDevParam, localeParam);
            }
        } else if ((DevicesProvider.printerDev != null) && (DevicesProvider.printerDev.getModel().equals(ResourceGetter.Printer.JePower.name()))) {
            // closeDevices turns this same PRINTER_CTL line off again when the model is still
            // JePower.
            GpioControl.activate("PRINTER_CTL ", true);
            GpioControl.convertPrinter();
        } else if ((DevicesProvider.printerDev != null) && (DevicesProvider.printerDev.getModel().equals(ResourceGetter.Printer.HioPos_T508A_Q.name()))) {
            // A LinkageError means the Ioctl native code could not be loaded; it is ignored so the
            // GPIO step below still runs.
            try{
                Ioctl.convertPrinter();
            }catch (LinkageError e){
                // Ioctl library may be unavailable on this hardware
            }
            GpioControl.activatePrinter();
        }

    }
    
    /**
     * Replaces only the configuration: the locale, hardware preparation and the initialized flag
     * are left as they were.
     */
    public static void setPrinterDev(PrinterDevice printerDev){
    	DevicesProvider.printerDev = printerDev;
    }

    /**
     * Wraps the context in a listener whose only override is getContext, so it follows exactly the
     * same path as getPrinterWithListener.
     */
    public static PrinterManager getPrinter(Context ctx) {
        return getPrinterWithListener(new OnPrintManagementListener() {
            @Override
            public Context getContext() {
                return ctx;
            }
        });
    }

    /**
     * Closes any previous printer, then fills in or adjusts fields of the shared printerDev in
     * place (these changes persist for later calls and for getPrinterDevice), and finally builds a
     * driver. Integrated terminals on connection 5 are served by the external provider instead of
     * the generator.
     */
    public static PrinterManager getPrinterWithListener(OnPrintManagementListener onPrintManagementListener) {
        try {
            // The old printer is closed even when this call goes on to return null; close failures
            // and interrupts are swallowed.
            if (printer != null) {
                printer.close();
            }
            // 50 ms pause between closing the old driver and opening a new one.
            Thread.sleep(50);
        } catch (DeviceException | InterruptedException e) {}

        if (printerDev == null) {
            return null;
        }

        // An empty model is replaced by the hardware's default printer model and written into
        // printerDev, so getPrinterDevice, which returned null for the empty model, returns the
        // device afterwards.
        if (printerDev.getModel().isEmpty()) {
            printerDev.setModel(HWDetector.getKindOfHardware().getPrinterModel());
        }

        // connection 5: the printer is handled by the external devices provider
        if ((HWDetector.getKindOfHardware() == HWDetector.POSHardware.ELO) && (printerDev.connection == 5)) {
            // Without an external provider there is no printer. The provider's printer is returned
            // without being stored in printer, so the next call has nothing to close.
            return (externalDevicesProvider != null) ? externalDevicesProvider.getPrinter(onPrintManagementListener) : null;
        }else if (((HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.SOLRALIO_T650) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.SATURN_1000) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.WPOS_3) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.VIVA_WALLET) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.DEJAVOO) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.INGENICO_DX8000) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ROCKCHIP_K10C)) &&
                (printerDev.connection == 5)){
            // Integrated printers are forced to graphic mode with 30 columns and 380 dots; unlike
            // the ELO branch, the result is stored so the next call closes it.
            printerDev.graphicMode = true;
            printerDev.numCols = 30;
            printerDev.horizontalDots = 380;
            return printer = (externalDevicesProvider != null) ? externalDevicesProvider.getPrinter(onPrintManagementListener) : null;
        }else if (printerDev != null && printerDev.connection == 10) {
            // Connection 10 is remapped to 4 and then falls through to the generator;
            // instantiateDisplay makes the same remap for displays.
            printerDev.connection = 4;
        } else if (printerDev != null && printerDev.connection == 0 && (
           HWDetector.getKindOfHardware() == HWDetector.POSHardware.TECKTRONIC_PRINTER ||
           HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_GO)) {

            // Connection 0 on these two hardware kinds becomes connection 3 with the
            // USBConnection.PosPrinter vendor and product ids, 48 columns, 560 dots and text mode.
            printerDev.horizontalDots = 560;
            printerDev.numCols = 48;
            printerDev.graphicMode = false;
            printerDev.connection = 3;
            printerDev.vendorId = String.valueOf(USBConnection.PosPrinter.vendorId);
            printerDev.productId = String.valueOf(USBConnection.PosPrinter.productId);

        }
        else if((printerDev != null) && ((HWDetector.getKindOfHardware() == HWDetector.POSHardware.APOS_A8) ||
                (HWDetector.getKindOfHardware() == HWDetector.POSHardware.TONGLIANG && printerDev.connection!=1))){
            // APOS_A8 on any connection, or TONGLIANG on any connection except 1, gets graphic
            // mode at 380 dots; numCols keeps its configured value.
            printerDev.graphicMode = true;
            printerDev.horizontalDots = 380;

        }else if(printerDev != null&&(printerDev.isStarPrinter() || printerDev.isPropertyLibraryPrinter())){
            // Only the first matching branch of this chain applies; for example, a Star printer on
            // APOS_A8 takes the branch above instead, which also sets graphic mode.
            printerDev.graphicMode = true;
        }


        // Uses the locale last stored by instantiatePrinter or instantiateDisplay.
        printer = PrinterGenerator.generatePrinter(printerDev, locale, onPrintManagementListener.getContext());
        return printer;
    }

    /**
     * Returns 5 for exactly the hardware kinds whose printer goes through the external provider in
     * getPrinterWithListener (ELO included), and 0 for every other kind.
     */
    public static int getDefaultDeviceConnection() {
        switch (HWDetector.getKindOfHardware()) {
            case ITOS_CM5:
                return 5;
            case SOLRALIO_T650:
                return 5;
            case SATURN_1000:
                return 5;
            case WPOS_3:
                return 5;
            case VIVA_WALLET:
                return 5;
            case DEJAVOO:
                return 5;
            case INGENICO_DX8000:
                return 5;
            case ELO:
                return 5;
            case ROCKCHIP_K10C:
                return 5;
            default:
                return 0;
        }
    }

    public static PrinterDevice getPrinterDevice() {
        // A device with an empty model counts as no printer; this changes once
        // getPrinterWithListener has filled the model in.
        if (printerDev != null && printerDev.getModel().isEmpty()) {
            return null;
        }
        return printerDev;
    }
    
    public static void instantiateLabelsPrinter(LabelsPrinterDevice labelsPrinterDevParam) {
        // Only stores the configuration; an existing labels printer is not closed until the next
        // getLabelsPrinter call.
        DevicesProvider.labelsPrinterDev = labelsPrinterDevParam;
    }

    public static ILabelsPrinter getLabelsPrinter(Activity activity) {
        try {
            // Every call closes the previous labels printer and builds a fresh one; a null
            // labelsPrinterDev is passed to the generator unchanged.
            if (labelsPrinter != null) {
                labelsPrinter.close();
            }
        } catch (DeviceException e) {
            // error closing device
        }

        labelsPrinter = LabelsPrinterGenerator.generateILabelsPrinter(labelsPrinterDev, activity);

        return labelsPrinter;
    }

    public static LabelsPrinterDevice getLabelsPrinterDev() {
        // Same empty-model rule as getPrinterDevice.
        if (labelsPrinterDev != null && labelsPrinterDev.getModel().isEmpty()) {
            return null;
        }
        return labelsPrinterDev;
    }
    
    public static void instantiateInvoicePrinter(InvoicePrinterDevice invoicePrinterDeviceParam) {
        DevicesProvider.invoicePrinterDevice = invoicePrinterDeviceParam;
    }

    public static InvoicePrinter getInvoicePrinter(OnPrintManagementListener context) {
        // A new InvoicePrinter is built on every call as long as a device is configured; only the
        // listener is passed to it, not the device.
        if (invoicePrinterDevice != null) {
            invoicePrinter = new InvoicePrinter(context);
            return invoicePrinter;
        }

        return null;
    }
    
    public static InvoicePrinterDevice getInvoicePrinterDevice() {
        return invoicePrinterDevice;
    }

    /**
     * Stores the device and locale, remaps model and connection for particular hardware, then
     * activates display lines according to the resulting model.
     */
    public static void instantiateDisplay(DisplayDevice displayDevParam, Locale localeParam) {
        DevicesProvider.displayDev = displayDevParam;
        DevicesProvider.locale = localeParam;

        // A JePower display on connection 4 at /dev/ttyACM0 is relabelled HioPos, so the GPIO
        // branch below runs for it.
        if((displayDev != null) && (displayDev.connection == 4) && (displayDev.comPort!= null) && (displayDev.comPort.equals("/dev/ttyACM0"))&& (HWDetector.getKindOfHardware() == HWDetector.POSHardware.JEPOWER))
        {
            displayDev.setModel(ResourceGetter.Display.HioPos.name());
        }
        else if ((displayDev != null) &&(displayDev.connection == 5) && HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
            // On HIOPOS_14, connection 5 becomes an ESCPOS display on connection 4 at /dev/ttyACM0
            // and 9600 bauds.
            displayDev.setModel(ResourceGetter.Display.ESCPOS.name());
            displayDev.connection = 4;
            displayDev.comPort = "/dev/ttyACM0";
            displayDev.comBauds = 9600;
        }else if(displayDev != null && displayDev.connection==10){
            displayDev.connection = 4;
        }

        // Checked after the remapping above, so a model rewritten there already selects its branch
        // here.
        if ((displayDev != null) &&( displayDev.getModel().equals(ResourceGetter.Display.HioPos.name()))) {
            GpioControl.activate("LED_CTL ", true);
            GpioControl.convertLed();
        } else if ((displayDev != null) && (displayDev.getModel().equals(ResourceGetter.Display.HioPos_T508A_Q.name()))) {
            try {
                Ioctl.convertLed();
            }catch (LinkageError e){
                // Ioctl library may be unavailable on this hardware
            }
            GpioControl.activate("LED_CTL ", true);
        }

    }
    public static IDisplay getDisplay(Context ctx) {
        // An initialized display is reused; otherwise it is closed, its lines are activated again
        // and it is rebuilt. When displayDev is null, whatever display already holds is returned.
        if (display != null && display.isInitialized()) {
            return display;
        }

        if (display != null) {
            display.close();
        }

        // Repeats the line activation from instantiateDisplay on every rebuild.
        if ((displayDev != null) && (displayDev.getModel().equals(ResourceGetter.Display.HioPos.name()))) {
            GpioControl.activate("LED_CTL ", true);
            GpioControl.convertLed();
        } else if ((displayDev != null) && (displayDev.getModel().equals(ResourceGetter.Display.HioPos_T508A_Q.name()))) {
            try{
                Ioctl.convertLed();
            }catch (LinkageError e){
                // Ioctl library may be unavailable on this hardware
            }
            GpioControl.activate("LED_CTL ", true);
        }

        if (displayDev != null) {
            display = DisplayGenerator.generateDisplay(displayDev, locale, ctx);
        }
        return display;
    }

    public static void instantiateCashdrawer(CashDrawerDevice cashDrawerDevParam) {
        // cashDrawerDevParam is dereferenced below without a check, so it must not be null.
        DevicesProvider.cashDrawerDev = cashDrawerDevParam;

        // connection 7: drawer integrated in the POS hardware
        if (cashDrawerDevParam.connection == 7) {
            // Hardware kinds not listed keep the configured model.
            switch (HWDetector.getKindOfHardware()) {
                case JEPOWER:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.JePower.name());
                    break;
                case HIOPOS_14:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.HioPos_14.name());
                    break;
                case ROCKCHIP:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.ROCKCHIP.name());
                    break;
                case LONGFLY:
                case LONGFLY2:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.LONGFLY.name());
                    break;
                case SUNPOS:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.SUNPOS.name());
                    break;
                case TECKTRONIC:
                case TECKTRONIC_PRINTER:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.TECKTRONIC.name());
                    break;
                case M278:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.M278.name());
                    break;
                case SUN9:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.SUN9.name());
                    break;
                case TPS680:
                case ROCKCHIP_M10B:
                    DevicesProvider.cashDrawerDev.setModel(ResourceGetter.CashDrawer.TPS680.name());
                    break;
            }
        }
    }

    public static ICashDrawer getCashDrawer(Activity ctx) {
        // Every call closes the previous drawer and builds a new one; cashDrawerDev is passed to
        // the generator even when null.
        if (cashDrawer != null) {
            cashDrawer.close();
        }

        cashDrawer = CashDrawerGenerator.generateCashDrawer(locale, ctx, cashDrawerDev);
        return cashDrawer;
    }

    public static CashDrawerDevice getCashDrawerDevice() {
        return cashDrawerDev;
    }

    public static void instantiateScanner(ScannerDevice scannerDev) {
        // Unlike the other devices, the scanner is built here rather than in its getter; a null
        // argument closes the old scanner and leaves none.
        if(scanner != null) {
            scanner.close();
        }

        if (scannerDev != null) {
            scanner = BarCodeScannerGenerator.getScanner(scannerDev);
        }
        else{
            scanner = null;
        }
    }

    public static IBarCodeScanner getScanner() {
        return scanner;
    }
    
    public static void instantiateCardReader(CardReaderDevice cardReaderDevParam) {
        // The old reader's resources are released, followed by a 100 ms pause, before a new reader
        // is generated, even for a null device.
        DevicesProvider.cardReaderDev = cardReaderDevParam;
        if (cardReader != null) {
            cardReader.closeResources();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        if(cardReaderDevParam != null) {
            // connection 7: reader integrated in the POS hardware
            if (cardReaderDevParam.connection == 7) {
                switch (HWDetector.getKindOfHardware()) {
                    case JEPOWER:
                        cardReaderDevParam.setModel(ResourceGetter.CardReader.JePower.name());
                        break;
                    case HIOPOS_14:
                        cardReaderDevParam.setModel(ResourceGetter.CardReader.HioPos_14.name());
                        break;
                    default:
                        // On any other hardware, an integrated reader (connection 7) gets an empty
                        // model.
                        cardReaderDevParam.setModel("");
                        break;
                }
            }
        }
        cardReader = CardReaderGenerator.generateCardReader(cardReaderDevParam);
    }

    public static ICardReader getCardReader() {
        // Returns null when no device is configured, even if a reader object exists; for
        // HioPos_T508A_Q the magcard ioctl is repeated on every call.
        if (cardReaderDev == null) {
            return null;
        }
        if (cardReaderDev.getModel().equals(ResourceGetter.CardReader.HioPos_T508A_Q.name())){
            try{
                Ioctl.convertMagcard();
            }catch (LinkageError e ){
                // Ioctl library may be unavailable on this hardware
            }

        }
        return cardReader;
    }
    
    public static void instantiateLedDisplay(LedDisplayDevice ledDisplayDevice) {
        DevicesProvider.ledDisplayDevice = ledDisplayDevice;
    }

    public static LedDisplay getLedDisplay() {
        // Builds a new LedDisplay on each call; nothing is cached or closed.
        if (ledDisplayDevice != null) {
            return LedDisplayGenerator.getLedDisplay(ledDisplayDevice);
        } else {
            return null;
        }
    }
    
    public static void instantiateScale(ScaleDevice scaleDeviceParam) {
        DevicesProvider.scaleDevice = scaleDeviceParam;
    }
    
    public static void instantiateSecondScale(ScaleDevice scaleDeviceParam) {
        DevicesProvider.secondaryScaleDevice = scaleDeviceParam;
    }

    public static Scale getScale() {
        // Passes a null context to the generator.
        return getScale(null);
    }

    public static Scale getScale(Context context) {
        // Built once and cached: after instantiateScale(a) and getScale, a later
        // instantiateScale(b) still returns the scale built from a until clearScale runs.
        if (scale == null && scaleDevice != null) {
            scale = ScaleGenerator.getScale(scaleDevice, context);
        }

        return scale;
    }

    public static Scale getSecondaryScale(Context context) {
        // Cached in the same way as the main scale, but there is no method here that clears it.
        if (secondaryScale == null && secondaryScaleDevice != null) {
            secondaryScale = ScaleGenerator.getScale(secondaryScaleDevice, context);
        }

        return secondaryScale;
    }

    public static void clearScale() {
        // Drops the cached reference without closing it, so the next getScale rebuilds it from
        // scaleDevice.
        scale = null;
    }

    /**
     * Devices are closed in a fixed order. A DeviceException from any of them does not stop the
     * sequence; the devices after it are still closed.
     */
    public static void closeDevices() {
        // Each close sits in a try whose finally runs the next one, so runtime exceptions also let
        // the chain continue but escape at the end, and a driver whose close throws keeps its
        // reference because the null assignment is skipped. If several closes throw, the last
        // exception replaces the earlier ones before the outer catch drops it.
        try {
            try {
                if (printer != null) {
                    printer.close();
                    printer = null;
                }
            } finally { try {
                if (labelsPrinter != null) {
                    labelsPrinter.close();
                    labelsPrinter = null;
                }
            } finally { try {
                if (display != null) {
                    display.close();
                    display = null;
                }
            } finally { try {
                if (cashDrawer != null) {
                    cashDrawer.close();
                    cashDrawer = null;
                }
            } finally { try {
                if (scanner != null) {
                    scanner.close();
                    scanner = null;
                }
            } finally { try {
                if (cardReader != null) {
                    cardReader.closeResources();
                    cardReader = null;
                }
            } finally { try {
                if (scale != null) {
                    scale.close();
                    scale = null;
                }
            } finally { try {
                if (invoicePrinter != null) {
                    invoicePrinter.close();
                }
            } finally {
                // The GPIO lines are released last, after every driver close has been attempted,
                // whether or not those closes failed.
                if ((printerDev != null) && (printerDev.getModel().equals(ResourceGetter.Printer.JePower.getName()))) {
                    GpioControl.activate("PRINTER_CTL ", false);
                }

                if ((displayDev != null) && (displayDev.getModel().equals(ResourceGetter.Display.HioPos.getName()))) {
                    GpioControl.activate("LED_CTL ", false);
                }
            }}}}}}}}
        } catch (DeviceException dex) {}
    }

    /**
     * Returns the configuration including any model or connection rewrites made by
     * instantiateDisplay.
     */
    public static DisplayDevice getDisplayDev() {
        return displayDev;
    }

}
