/*
 * Keeps one RFID card reader of a terminal in memory while it is edited. loadRFIDCardReader reads
 * the stored device of type 27 and converts it through DeviceFactory, or starts an empty new one
 * when there is none. setModel changes it and clearFields replaces it, and both mark the editor
 * modified. saveDevice converts it back to a generic device, writes it and keeps the id the write
 * returns.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the RFID card reader of the terminal (device type 27).
 */
public class RFIDCardReaderEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 27;

    /**
     * Starts as a new device with posId 0, so getCurrentRFIDCardReader never returns null before a
     * load; saveDevice swaps that 0 for the terminal's id.
     */
    private RFIDCardReaderDevice device = newDevice(0);

    @Inject
    public RFIDCardReaderEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public RFIDCardReaderDevice loadRFIDCardReader(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        device = stored != null ? DeviceFactory.loadRFIDCardReaderFromDevice(stored) : newDevice(posId);
        // Loading clears the modified flag, so a device just read, or just created empty, counts
        // as unchanged.
        setModified(false);
        return device;
    }

    private static RFIDCardReaderDevice newDevice(int posId) {
        RFIDCardReaderDevice newDevice = new RFIDCardReaderDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public RFIDCardReaderDevice getCurrentRFIDCardReader() {
        return device;
    }

    /**
     * Removes the device: every setting goes back to empty.
     */
    public void clearFields() {
        RFIDCardReaderDevice empty = newDevice(device.posId);
        // The id and the new flag carry over, so the empty device keeps the identity of the one it
        // replaces.
        empty.deviceId = device.deviceId;
        empty.setNew(device.isNew());
        device = empty;
        setModified(true);
    }

    public void setModel(String model) {
        device.setModel(model);
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (device.posId == 0)
            device.posId = getPosId();
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromRFIDCardReader(device));
        // After the write the device is no longer new, so later isNew checks see it as stored.
        device.setNew(false);
    }
}
