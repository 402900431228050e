/*
 * Keeps one PrinterDevice whose deviceType is chosen at load, either RECEIPT_PRINTER or
 * ORDER_TICKETS_PRINTER, so the same setters configure either printer. loadPrinter replaces the
 * current printer, and clearFields blanks it while keeping its identity. The setters change it and
 * raise the inherited modified flag. saveDevice writes it through writeDevice and keeps the
 * returned id.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;

import javax.inject.Inject;

/**
 * Edits the receipt printer of the terminal (device type 1) or its order tickets printer (29).
 */
public class PrinterEditor extends DeviceEditor {

    public static final int RECEIPT_PRINTER = 1;
    public static final int ORDER_TICKETS_PRINTER = 29;

    /**
     * This placeholder is of the receipt type with posId 0, so the getters and setters work before
     * loadPrinter.
     */
    private PrinterDevice printer = newPrinter(0, RECEIPT_PRINTER);

    @Inject
    public PrinterEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    /**
     * Loads the printer of that type of the terminal; an empty one when it has none.
     */
    public PrinterDevice loadPrinter(int posId, int deviceType) throws Exception {
        Device device = loadDevice(posId, deviceType);
        // A missing device yields a new printer of the requested type, e.g. loadPrinter(3, 29)
        // gives posId 3, deviceType 29, flagged new.
        printer = device != null ? DeviceFactory.loadPrinterFromDevice(device) : newPrinter(posId, deviceType);
        setModified(false);
        return printer;
    }

    private static PrinterDevice newPrinter(int posId, int deviceType) {
        PrinterDevice device = new PrinterDevice();
        device.posId = posId;
        device.deviceType = deviceType;
        device.setNew(true);
        return device;
    }

    public PrinterDevice getCurrentPrinter() {
        return printer;
    }

    /**
     * Removes the printer: every setting goes back to empty.
     */
    public void clearFields() {
        // deviceType is carried over, so clearing an order tickets printer keeps type 29; deviceId
        // and the new flag also survive, so the save receives the same id.
        PrinterDevice empty = newPrinter(printer.posId, printer.deviceType);
        empty.deviceId = printer.deviceId;
        empty.setNew(printer.isNew());
        printer = empty;
        setModified(true);
    }

    public void setPrinterModel(String model) {
        printer.setModel(model);
        setModified(true);
    }

    public void setPrinterConnection(int connection) {
        printer.connection = connection;
        setModified(true);
    }

    public void setIpAddress(String ipAddress) {
        printer.setIpAddress(ipAddress);
        setModified(true);
    }

    public void setIpPort(int ipPort) {
        printer.ipPort = ipPort;
        setModified(true);
    }

    public void setBlueToothDevice(String deviceName, String macAddress) {
        printer.setDeviceName(deviceName);
        printer.setMacAddress(macAddress);
        setModified(true);
    }

    public void setUSBDevice(String deviceName, int vendorId, int productId) {
        printer.setDeviceName(deviceName);
        // The ids are stored as decimal strings, e.g. productId 515 becomes "515".
        printer.vendorId = String.valueOf(vendorId);
        printer.productId = String.valueOf(productId);
        setModified(true);
    }

    public void setSerialPort(String comPort) {
        printer.comPort = comPort;
        setModified(true);
    }

    public void setBaudRate(int bauds) {
        printer.comBauds = bauds;
        setModified(true);
    }

    public void setColumnNumber(int columns) {
        printer.numCols = columns;
        setModified(true);
    }

    public void setHorizontalDots(int dots) {
        printer.horizontalDots = dots;
        setModified(true);
    }

    public void setGraphicMode(boolean graphicMode) {
        printer.graphicMode = graphicMode;
        setModified(true);
    }

    public void setPlaySoundIndex(int soundIndex) {
        printer.playSoundIndex = soundIndex;
        setModified(true);
    }

    /**
     * Only the id is stored; unlike KitchenPrintersEditor, no alternative printer name is set
     * here.
     */
    public void setAlternativeSituation(int situationId) {
        printer.alternativeSituationId = situationId;
        setModified(true);
    }

    /**
     * The external module that prints for this printer (0 for none).
     */
    public int getExternalApkId() {
        // This reads the current printer, so it reflects the last load, clear or setExternalApkId.
        return printer.externalApkId;
    }

    public void setExternalApkId(int externalApkId) {
        printer.externalApkId = externalApkId;
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        // A printer made before any load has posId 0, so getPosId() supplies the terminal's id.
        if (printer.posId == 0)
            printer.posId = getPosId();
        printer.deviceId = writeDevice(DeviceFactory.loadDeviceFromPrinter(printer));
        printer.setNew(false);
    }
}
