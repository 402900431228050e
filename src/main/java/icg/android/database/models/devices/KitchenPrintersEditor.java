/*
 * Holds the kitchen printers in a list, with one of them as the current printer. The setters edit
 * only the current printer and do nothing while there is none. Each edit flags both that printer
 * and the editor as modified. Deletion only sets toDelete until saveDevice runs, which deletes or
 * writes each printer and then drops the deleted ones from the list. mustSync records whether that
 * save touched any printer, and loadKitchenPrinters resets it.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the kitchen printers of the shop: printers (device type 1) each serving one kitchen
 * situation. Printers may be added and marked for deletion; saving writes the modified ones and
 * removes the marked ones.
 */
public class KitchenPrintersEditor extends DeviceEditor {

    private static final int PRINTER = 1;

    /**
     * The load method and the getter return this same list, so callers see later additions and
     * removals.
     */
    private final List<PrinterDevice> kitchenPrinters = new ArrayList<>();
    private PrinterDevice currentPrinter;
    /**
     * saveDevice sets this when it deletes or writes at least one printer, and only
     * loadKitchenPrinters clears it.
     */
    private boolean mustSync = false;

    @Inject
    public KitchenPrintersEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    /**
     * Loads the kitchen printers; the first one becomes the current one.
     */
    public List<PrinterDevice> loadKitchenPrinters() throws Exception {
        kitchenPrinters.clear();
        for (Device device : daoDevice.getKitchenPrinters()) {
            // Each device's configuration list is read from the database before DeviceFactory
            // turns the device into a PrinterDevice.
            device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(device.deviceId));
            kitchenPrinters.add(DeviceFactory.loadPrinterFromDevice(device));
        }
        // With no printers the current one is null, so every current-printer setter returns
        // without effect until a printer is created or chosen.
        currentPrinter = kitchenPrinters.isEmpty() ? null : kitchenPrinters.get(0);
        mustSync = false;
        setModified(false);
        return kitchenPrinters;
    }

    public List<PrinterDevice> getKitchenPrinters() {
        return kitchenPrinters;
    }

    public PrinterDevice getCurrentPrinter() {
        return currentPrinter;
    }

    public void setCurrentPrinter(PrinterDevice printer) {
        currentPrinter = printer;
    }

    /**
     * Whether the saved changes must be sent to the cloud.
     */
    public boolean getMustSync() {
        return mustSync;
    }

    /**
     * A new printer for that kitchen situation; it becomes the current one.
     */
    public PrinterDevice createNewKitchenPrinter(int situation, String situationName) {
        PrinterDevice printer = new PrinterDevice();
        printer.deviceType = PRINTER;
        printer.posId = getPosId();
        printer.situation = situation;
        printer.setName(situationName);
        // Flagged new, so saveDevice writes it even without edits; if it is marked for deletion
        // first, the database delete is skipped.
        printer.setNew(true);
        printer.setModified(true);
        kitchenPrinters.add(printer);
        currentPrinter = printer;
        setModified(true);
        return printer;
    }

    public void markPrinterForDeletion(PrinterDevice printer) {
        printer.toDelete = true;
        // When the current printer is marked, the first printer in list order not marked for
        // deletion becomes current, or null if all are marked. Marked printers stay in the list
        // until saveDevice.
        if (printer == currentPrinter) {
            currentPrinter = null;
            for (PrinterDevice kitchenPrinter : kitchenPrinters) {
                if (!kitchenPrinter.toDelete) {
                    currentPrinter = kitchenPrinter;
                    break;
                }
            }
        }
        setModified(true);
    }

    /**
     * Shared by every current-printer setter; it dereferences currentPrinter, so each caller
     * checks it for null first.
     */
    private void currentPrinterChanged() {
        currentPrinter.setModified(true);
        setModified(true);
    }

    public void setCurrentPrinterModel(String model) {
        if (currentPrinter == null) return;
        currentPrinter.setModel(model);
        currentPrinterChanged();
    }

    public void setCurrentPrinterConnection(int connection) {
        if (currentPrinter == null) return;
        currentPrinter.connection = connection;
        currentPrinterChanged();
    }

    public void setCurrentPrinterIp(String ipAddress) {
        if (currentPrinter == null) return;
        currentPrinter.setIpAddress(ipAddress);
        currentPrinterChanged();
    }

    public void setCurrentPrinterPort(int port) {
        if (currentPrinter == null) return;
        currentPrinter.ipPort = port;
        currentPrinterChanged();
    }

    public void setCurrentPrinterColumns(int columns) {
        if (currentPrinter == null) return;
        currentPrinter.numCols = columns;
        currentPrinterChanged();
    }

    public void setCurrentDots(int dots) {
        if (currentPrinter == null) return;
        currentPrinter.horizontalDots = dots;
        currentPrinterChanged();
    }

    /**
     * The name the printer is shown with.
     */
    public void setCurrentDeviceName(String deviceName) {
        if (currentPrinter == null) return;
        currentPrinter.setDeviceName(deviceName);
        currentPrinterChanged();
    }

    public void setCurrentMelodyBoxSequence(String sequence) {
        if (currentPrinter == null) return;
        currentPrinter.setMelodyBoxSeq(sequence);
        // The melody box is on only when a non-empty sequence is given; null or "" turns it off.
        currentPrinter.melodyBox = sequence != null && !sequence.isEmpty();
        currentPrinterChanged();
    }

    public void setCurrentPlaySoundIndex(int soundIndex) {
        if (currentPrinter == null) return;
        currentPrinter.playSoundIndex = soundIndex;
        currentPrinterChanged();
    }

    public void setBlueToothDevice(String deviceName, String macAddress) {
        if (currentPrinter == null) return;
        currentPrinter.setDeviceName(deviceName);
        currentPrinter.setMacAddress(macAddress);
        currentPrinterChanged();
    }

    public void setCurrentUsbDevice(String deviceName, int vendorId, int productId) {
        if (currentPrinter == null) return;
        currentPrinter.setDeviceName(deviceName);
        // The ids are stored as decimal strings, e.g. vendorId 1208 becomes "1208".
        currentPrinter.vendorId = String.valueOf(vendorId);
        currentPrinter.productId = String.valueOf(productId);
        currentPrinterChanged();
    }

    public void setCurrentSerialPort(String comPort) {
        if (currentPrinter == null) return;
        currentPrinter.comPort = comPort;
        currentPrinterChanged();
    }

    public void setBaudRate(int bauds) {
        if (currentPrinter == null) return;
        currentPrinter.comBauds = bauds;
        currentPrinterChanged();
    }

    /**
     * 100 small, 101 big.
     */
    public void setCurrentKitchenLinesSize(int size) {
        if (currentPrinter == null) return;
        currentPrinter.kitchenLineSize = size;
        currentPrinterChanged();
    }

    /**
     * The situation whose printer prints when this one cannot (0 for none).
     */
    public void setAlternativeSituationId(int situation, String printerName) {
        if (currentPrinter == null) return;
        currentPrinter.alternativeSituationId = situation;
        // Situation 0 clears the alternative printer name, whatever printerName holds.
        currentPrinter.setAlternativePrinterName(situation == 0 ? "" : printerName);
        currentPrinterChanged();
    }

    /**
     * Moves the current printer to another kitchen situation.
     */
    public void setNewAvailableSituation(int situation, String situationName) {
        if (currentPrinter == null) return;
        currentPrinter.situation = situation;
        // A name already set is kept; only a null or empty name takes the situation's name.
        if (currentPrinter.getName() == null || currentPrinter.getName().isEmpty())
            currentPrinter.setName(situationName);
        currentPrinterChanged();
    }

    public void setAllowedServiceTypeIdsToCurrentPrinter(List<SystemParameterRecord> serviceTypes) {
        if (currentPrinter == null) return;
        // This replaces the previous ids instead of adding to them, and an empty serviceTypes list
        // leaves the list empty.
        currentPrinter.getAllowedServiceTypeIds().clear();
        for (SystemParameterRecord serviceType : serviceTypes)
            currentPrinter.getAllowedServiceTypeIds().add(serviceType.intValue);
        currentPrinterChanged();
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        // Deleted printers are collected and removed after the loop, because removing from
        // kitchenPrinters inside the for-each would throw ConcurrentModificationException.
        List<PrinterDevice> deleted = new ArrayList<>();
        for (PrinterDevice printer : kitchenPrinters) {
            if (printer.toDelete) {
                // A printer still flagged new has not been saved, so it is only dropped from the
                // list.
                if (!printer.isNew())
                    deleteDevice(printer.deviceId);
                deleted.add(printer);
                mustSync = true;
            } else if (printer.isModified() || printer.isNew()) {
                // The printer keeps the id writeDevice returns and its flags are cleared, so the
                // next save skips it unless it is edited again.
                printer.deviceId = writeDevice(DeviceFactory.loadDeviceFromPrinter(printer));
                printer.setNew(false);
                printer.setModified(false);
                mustSync = true;
            }
        }
        // This is reached only when no call above throws; after a ConnectionException, printers
        // already deleted stay in the list, still marked toDelete.
        kitchenPrinters.removeAll(deleted);
    }
}
