package icg.android.devices;

import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.plugin.provider.IExternalDevicesProvider;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * The devices of an integrated payment terminal: its built-in printer, which prints through the
 * terminal maker's service.
 */
public abstract class TerminalDevicesProvider implements IExternalDevicesProvider {

    private static Locale shopLocale = Locale.ESP;

    private final String maker;
    private PrinterDevice printerDevice;
    private Locale locale;

    protected TerminalDevicesProvider(String maker) {
        this.maker = maker;
    }

    /**
     * The shop's country, set when the terminal's printer is initialized at start; a printer
     * configuration given without a locale prints with it.
     */
    public static synchronized void setShopLocale(Locale locale) {
        if (locale != null)
            shopLocale = locale;
    }

    private static synchronized Locale getShopLocale() {
        return shopLocale;
    }

    @Override
    public void setPrinterConfiguration(PrinterDevice printerDevice, Locale locale) {
        this.printerDevice = printerDevice;
        this.locale = locale;
    }

    /**
     * No printer configuration gives null.
     */
    @Override
    public PrinterManager getPrinter(OnPrintManagementListener listener) {
        if (printerDevice == null)
            return null;
        int numCols = printerDevice.numCols > 0 ? printerDevice.numCols : 30;
        return new PrinterManager(numCols, new TerminalPrinter(listener.getContext(), maker, locale != null ? locale : getShopLocale(), printerDevice.horizontalDots, numCols));
    }
}
