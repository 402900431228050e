package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.DevicesProvider;
import icg.devices.printersabstractionlayer.Locale;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScaleDevice;

import javax.inject.Inject;

/**
 * Makes ready the devices a self-checkout works with: its receipt printer, its scale and its LED
 * display, as configured for the terminal.
 */
public class SelfCheckoutDeviceManager {

    private final IConfiguration configuration;
    private final ScaleEditor scaleEditor;
    private final LedDisplayEditor ledDisplayEditor;
    private final PrinterEditor printerEditor;

    @Inject
    public SelfCheckoutDeviceManager(IConfiguration configuration, ScaleEditor scaleEditor, LedDisplayEditor ledDisplayEditor, PrinterEditor printerEditor) {
        this.configuration = configuration;
        this.scaleEditor = scaleEditor;
        this.ledDisplayEditor = ledDisplayEditor;
        this.printerEditor = printerEditor;
    }

    /**
     * Reads the configured devices on a worker thread and starts those not running yet. A device
     * that cannot be read is left as it was.
     */
    public void checkDevices() {
        new Thread(() -> {
            int posId = configuration.getPos().posId;
            try {
                PrinterDevice printer = printerEditor.loadPrinter(posId, PrinterEditor.RECEIPT_PRINTER);
                if (!printer.isNew() && !DevicesProvider.isPrinterInitialized())
                    DevicesProvider.instantiatePrinter(printer, Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
            } catch (Exception e) {
                System.out.println("HIOPOS > Self checkout printer not available: " + e.getMessage());
            }

            ScaleDevice scale = scaleEditor.loadScale(posId);
            if (!scale.isNew() && DevicesProvider.getScale() == null)
                DevicesProvider.instantiateScale(scale);

            try {
                LedDisplayDevice ledDisplay = ledDisplayEditor.loadLedDisplay(posId);
                if (!ledDisplay.isNew() && DevicesProvider.getLedDisplay() == null)
                    DevicesProvider.instantiateLedDisplay(ledDisplay);
            } catch (Exception e) {
                System.out.println("HIOPOS > Self checkout LED display not available: " + e.getMessage());
            }
        }).start();
    }
}
