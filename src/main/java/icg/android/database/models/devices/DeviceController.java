/*
 * Gathers the thirteen device editors of the terminal behind one listener. loadDevices reads every
 * device on a worker thread and hands them all over at once, save writes the changed ones on
 * another thread, and the getters give the screens each editor to edit. The controller listens to
 * every editor, so a change made through any of them becomes one onDevicesModified, except while a
 * load is running. The receipt printer and the order tickets printer both use PrinterEditor,
 * loaded with different printer kinds.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.DevicesProvider;
import icg.android.hwdetection.HWDetector;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads, edits and saves together every device of the terminal, each through its own editor.
 */
public class DeviceController implements OnDeviceEditorListener {

    private final IConfiguration configuration;
    private final PosDeviceEditor posDeviceEditor;
    private final PrinterEditor printerEditor;
    private final CashDrawerEditor cashDrawerEditor;
    private final DisplayEditor displayEditor;
    private final ScannerEditor scannerEditor;
    private final CardReaderEditor cardReaderEditor;
    private final LabelsPrinterEditor labelsPrinterEditor;
    private final ScaleEditor scaleEditor;
    private final InvoicePrinterEditor invoicePrinterEditor;
    private final LedDisplayEditor ledDisplayEditor;
    private final RFIDEditor rfidEditor;
    private final RFIDCardReaderEditor rfidCardReaderEditor;
    private final PrinterEditor orderTicketsPrinterEditor;

    private OnDeviceControllerListener listener;
    private boolean isSetupActivity = false;
    /**
     * volatile so that the value set by the loading thread is seen by onDeviceModified calls made
     * on other threads.
     */
    private volatile boolean isLoading = false;

    @Inject
    public DeviceController(IConfiguration configuration, PosDeviceEditor posDeviceEditor, PrinterEditor printerEditor, CashDrawerEditor cashDrawerEditor,
                            DisplayEditor displayEditor, ScannerEditor scannerEditor, CardReaderEditor cardReaderEditor, LabelsPrinterEditor labelsPrinterEditor,
                            ScaleEditor scaleEditor, InvoicePrinterEditor invoicePrinterEditor, LedDisplayEditor ledDisplayEditor, RFIDEditor rfidEditor,
                            RFIDCardReaderEditor rfidCardReaderEditor, PrinterEditor orderTicketsPrinterEditor) {
        this.configuration = configuration;
        this.posDeviceEditor = posDeviceEditor;
        this.printerEditor = printerEditor;
        this.cashDrawerEditor = cashDrawerEditor;
        this.displayEditor = displayEditor;
        this.scannerEditor = scannerEditor;
        this.cardReaderEditor = cardReaderEditor;
        this.labelsPrinterEditor = labelsPrinterEditor;
        this.scaleEditor = scaleEditor;
        this.invoicePrinterEditor = invoicePrinterEditor;
        this.ledDisplayEditor = ledDisplayEditor;
        this.rfidEditor = rfidEditor;
        this.rfidCardReaderEditor = rfidCardReaderEditor;
        this.orderTicketsPrinterEditor = orderTicketsPrinterEditor;
        // Registering as the listener of each editor routes their modification notices and
        // failures through this controller.
        for (DeviceEditor editor : getEditors())
            editor.setOnDeviceEditorListener(this);
    }

    /**
     * save writes the editors in the order of this list.
     */
    private List<DeviceEditor> getEditors() {
        return Arrays.asList(posDeviceEditor, printerEditor, cashDrawerEditor, displayEditor, scannerEditor, cardReaderEditor,
                labelsPrinterEditor, scaleEditor, invoicePrinterEditor, ledDisplayEditor, rfidEditor, rfidCardReaderEditor, orderTicketsPrinterEditor);
    }

    public void setOnDeviceControllerListener(OnDeviceControllerListener listener) {
        this.listener = listener;
    }

    /**
     * In the setup of the terminal a printer not configured yet takes the one built into the
     * hardware.
     */
    public void setSetupActivity(boolean isSetupActivity) {
        this.isSetupActivity = isSetupActivity;
    }

    /**
     * Loads every device of the terminal on a worker thread; onDevicesLoaded follows.
     */
    public void loadDevices() {
        // Every editor is loaded in turn on this thread. The first one that throws stops the rest
        // and the listener gets onException, while editors already loaded keep what they read.
        new Thread(() -> {
            isLoading = true;
            try {
                // configuration.getPos() must be set by now; a null terminal throws here and ends
                // in onException.
                int posId = configuration.getPos().posId;
                PosDevice posDevice = posDeviceEditor.loadPosDevice(posId);
                PrinterDevice printer = printerEditor.loadPrinter(posId, PrinterEditor.RECEIPT_PRINTER);
                CashDrawerDevice cashDrawer = cashDrawerEditor.loadCashDrawer(posId);
                DisplayDevice display = displayEditor.loadDisplay(posId);
                ScannerDevice scanner = scannerEditor.loadScanner(posId);
                CardReaderDevice cardReader = cardReaderEditor.loadCardReader(posId);
                LabelsPrinterDevice labelsPrinter = labelsPrinterEditor.loadLabelsPrinter(posId);
                ScaleDevice scale = scaleEditor.loadScale(posId);
                InvoicePrinterDevice invoicePrinter = invoicePrinterEditor.loadInvoicePrinter(posId);
                LedDisplayDevice ledDisplay = ledDisplayEditor.loadLedDisplay(posId);
                RFIDDevice rfid = rfidEditor.loadRFID(posId);
                RFIDCardReaderDevice rfidCardReader = rfidCardReaderEditor.loadRFIDCardReader(posId);
                PrinterDevice orderTicketsPrinter = orderTicketsPrinterEditor.loadPrinter(posId, PrinterEditor.ORDER_TICKETS_PRINTER);

                // The receipt printer is filled with the hardware's model and the default
                // connection only in setup, only for a printer not stored yet, and only on
                // hardware with a printer built in. isLoading is still true, so modification
                // notices raised meanwhile are held back.
                if (isSetupActivity && printer.isNew() && HWDetector.hasIntegratedPrinter()) {
                    printerEditor.setPrinterModel(HWDetector.getKindOfHardware().getPrinterModel());
                    printerEditor.setPrinterConnection(DevicesProvider.getDefaultDeviceConnection());
                }

                // Cleared before onDevicesLoaded, so changes the listener makes from that callback
                // are reported again.
                isLoading = false;
                if (listener != null)
                    listener.onDevicesLoaded(posDevice, printer, cashDrawer, display, scanner, cardReader, labelsPrinter, scale,
                            invoicePrinter, ledDisplay, rfid, rfidCardReader, orderTicketsPrinter);
            } catch (Exception e) {
                // Reset here too, so that changes after a failed load are still reported.
                isLoading = false;
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    /**
     * Saves on a worker thread every device that was modified; onDevicesSaved follows.
     */
    public void save() {
        // Each editor's saveChanges runs in getEditors order and writes only when that editor is
        // modified. The first failure stops the loop and goes to onException, leaving the earlier
        // editors saved with their flags cleared. The editors' own onDeviceSaved is not raised,
        // since saveChanges is called rather than save.
        new Thread(() -> {
            try {
                for (DeviceEditor editor : getEditors())
                    editor.saveChanges();
                if (listener != null)
                    listener.onDevicesSaved();
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    /**
     * Tells a caller whether the scale still needs saving; it turns false again once the scale is
     * written.
     */
    public boolean isScaleModified() {
        return scaleEditor.isModified();
    }

    @Override
    public void onDeviceModified() {
        // the devices being loaded are told together by onDevicesLoaded
        if (!isLoading && listener != null)
            listener.onDevicesModified();
    }

    /**
     * Failures an editor reports on its own pass to this controller's listener unchanged.
     */
    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }

    /**
     * The getters hand out the live editors, so the changes made through them are what save
     * writes.
     */
    public PrinterEditor getPrinterEditor() {
        return printerEditor;
    }

    public PrinterEditor getOrderTicketsPrinterEditor() {
        return orderTicketsPrinterEditor;
    }

    public CashDrawerEditor getCashDrawerEditor() {
        return cashDrawerEditor;
    }

    public DisplayEditor getDisplayEditor() {
        return displayEditor;
    }

    public ScannerEditor getScannerEditor() {
        return scannerEditor;
    }

    public CardReaderEditor getCardReaderEditor() {
        return cardReaderEditor;
    }

    public LabelsPrinterEditor getLabelsPrinterEditor() {
        return labelsPrinterEditor;
    }

    public ScaleEditor getScaleEditor() {
        return scaleEditor;
    }

    public InvoicePrinterEditor getInvoicePrinterEditor() {
        return invoicePrinterEditor;
    }

    public LedDisplayEditor getLedDisplayEditor() {
        return ledDisplayEditor;
    }

    public RFIDEditor getRFIDEditor() {
        return rfidEditor;
    }

    public RFIDCardReaderEditor getRFIDCardReaderEditor() {
        return rfidCardReaderEditor;
    }
}
