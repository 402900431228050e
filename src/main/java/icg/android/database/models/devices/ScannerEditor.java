/*
 * Keeps the scanner of a terminal in memory while it is edited. loadScanner reads the stored
 * device of type 3 through DeviceFactory, or starts an empty new one when there is none.
 * setConnection, setBlueToothDevice and clearFields change it and mark the editor modified.
 * saveDevice converts it back to a generic device, writes it, keeps the returned id and clears the
 * new flag.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the scanner of the terminal (device type 3).
 */
public class ScannerEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 3;

    /**
     * A new device with posId 0 until a load, so getCurrentScanner never returns null; saving
     * replaces that 0 with the terminal's id.
     */
    private ScannerDevice device = newDevice(0);

    @Inject
    public ScannerEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public ScannerDevice loadScanner(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        device = stored != null ? DeviceFactory.loadScannerFromDevice(stored) : newDevice(posId);
        // A fresh load counts as unchanged.
        setModified(false);
        return device;
    }

    private static ScannerDevice newDevice(int posId) {
        ScannerDevice newDevice = new ScannerDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public ScannerDevice getCurrentScanner() {
        return device;
    }

    /**
     * Removes the device: every setting goes back to empty.
     */
    public void clearFields() {
        // The empty scanner keeps the previous id and new flag, so it stands for the same record.
        ScannerDevice empty = newDevice(device.posId);
        empty.deviceId = device.deviceId;
        empty.setNew(device.isNew());
        device = empty;
        setModified(true);
    }

    public void setConnection(int connection) {
        device.connection = connection;
        setModified(true);
    }

    /**
     * The Bluetooth name and MAC address are set together, and neither one is checked here.
     */
    public void setBlueToothDevice(String deviceName, String macAddress) {
        device.setDeviceName(deviceName);
        device.setMacAddress(macAddress);
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (device.posId == 0)
            device.posId = getPosId();
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromScanner(device));
        // Once written, the scanner no longer counts as new.
        device.setNew(false);
    }
}
