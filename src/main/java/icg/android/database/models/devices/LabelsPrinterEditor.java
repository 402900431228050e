/*
 * Keeps one LabelsPrinterDevice, loaded for a terminal as its stored device of type 12 or created
 * fresh and flagged new. Setters edit it in place and raise the inherited modified flag.
 * isReceiptPrinter follows whichever model setter or setPrintLabelIsReceiptPrinter ran last.
 * saveDevice fills in posId when it is still 0, writes the device through writeDevice and keeps
 * the returned id.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.LabelsPrinterDevice;

import javax.inject.Inject;

/**
 * Edits the labels printer of the terminal (device type 12): a labels printer, or a receipt
 * printer model used to print labels.
 */
public class LabelsPrinterEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 12;

    /**
     * This placeholder has posId 0 so the getter and setters work before loadLabelsPrinter;
     * saveDevice then takes the terminal's id.
     */
    private LabelsPrinterDevice device = newDevice(0);

    @Inject
    public LabelsPrinterEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public LabelsPrinterDevice loadLabelsPrinter(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        // Without a stored device, the fresh one carries the requested posId, which clearFields
        // and saveDevice keep.
        device = stored != null ? DeviceFactory.loadLabelsPrinterFromDevice(stored) : newDevice(posId);
        setModified(false);
        return device;
    }

    private static LabelsPrinterDevice newDevice(int posId) {
        LabelsPrinterDevice newDevice = new LabelsPrinterDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public LabelsPrinterDevice getCurrentLabelsPrinter() {
        return device;
    }

    /**
     * Removes the device: every setting goes back to empty.
     */
    public void clearFields() {
        // The blank device copies posId, deviceId and the new flag from the old one, so the id and
        // newness carry into the save while all settings are reset.
        LabelsPrinterDevice empty = newDevice(device.posId);
        empty.deviceId = device.deviceId;
        empty.setNew(device.isNew());
        device = empty;
        setModified(true);
    }

    public void setLabelsPrinterModel(String model) {
        device.setModel(model);
        // Choosing a labels printer model clears the receipt flag, which
        // setReceiptLabelsPrinterModel sets again.
        device.isReceiptPrinter = false;
        setModified(true);
    }

    /**
     * A receipt printer model that prints the labels.
     */
    public void setReceiptLabelsPrinterModel(String model) {
        device.setModel(model);
        device.isReceiptPrinter = true;
        setModified(true);
    }

    public void setPrintLabelIsReceiptPrinter(boolean isReceiptPrinter) {
        device.isReceiptPrinter = isReceiptPrinter;
        setModified(true);
    }

    public void setLabelsPrinterConnection(int connection) {
        device.connection = connection;
        setModified(true);
    }

    public void setIpAddress(String ipAddress) {
        device.setIpAddress(ipAddress);
        setModified(true);
    }

    public void setIpPort(int ipPort) {
        device.ipPort = ipPort;
        setModified(true);
    }

    public void setBlueToothDevice(String deviceName, String macAddress) {
        device.setDeviceName(deviceName);
        device.setMacAddress(macAddress);
        setModified(true);
    }

    public void setUSBDevice(String deviceName, int vendorId, int productId) {
        device.setDeviceName(deviceName);
        // The ids are kept as decimal strings, e.g. vendorId 1208 is stored as "1208".
        device.setVendorId(String.valueOf(vendorId));
        device.setProductId(String.valueOf(productId));
        setModified(true);
    }

    public void setSerialPort(String comPort) {
        device.setComPort(comPort);
        setModified(true);
    }

    public void setComBauds(int bauds) {
        device.comBauds = bauds;
        setModified(true);
    }

    public void setColumnNumber(int columns) {
        device.numCols = columns;
        setModified(true);
    }

    public void setHorizontalDots(int dots) {
        device.horizontalDots = dots;
        setModified(true);
    }

    public void setPrintLabelInGraphicMode(boolean graphicMode) {
        device.graphicMode = graphicMode;
        setModified(true);
    }

    public void setPrintOnTotalize(boolean printOnTotalize) {
        device.printOnTotalize = printOnTotalize;
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        // A device created before any load has posId 0, so getPosId() supplies the terminal's id.
        if (device.posId == 0)
            device.posId = getPosId();
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromLabelsPrinter(device));
        device.setNew(false);
    }
}
