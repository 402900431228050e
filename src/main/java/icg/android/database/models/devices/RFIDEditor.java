/*
 * Keeps one RFID reader and writer of a terminal in memory while it is edited. loadRFID reads the
 * stored device of type 22 through DeviceFactory, or starts an empty new one when there is none.
 * The power setters and clearFields change it and mark the editor modified. saveDevice converts it
 * back to a generic device, writes it and keeps the returned id.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the RFID reader and writer of the terminal (device type 22).
 */
public class RFIDEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 22;

    /**
     * A new device with posId 0 before any load, so getCurrentRfidDevice never returns null;
     * saving replaces that 0 with the terminal's id.
     */
    private RFIDDevice device = newDevice(0);

    @Inject
    public RFIDEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public RFIDDevice loadRFID(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        device = stored != null ? DeviceFactory.loadRFIDFromDevice(stored) : newDevice(posId);
        // A fresh load always counts as unchanged.
        setModified(false);
        return device;
    }

    private static RFIDDevice newDevice(int posId) {
        RFIDDevice newDevice = new RFIDDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public RFIDDevice getCurrentRfidDevice() {
        return device;
    }

    /**
     * Removes the device: every setting goes back to empty.
     */
    public void clearFields() {
        // The empty device keeps the old id and new flag, so it stands for the same stored record.
        RFIDDevice empty = newDevice(device.posId);
        empty.deviceId = device.deviceId;
        empty.setNew(device.isNew());
        device = empty;
        setModified(true);
    }

    /**
     * The read and write powers are stored as given, with no range check here.
     */
    public void setReadPower(int readPower) {
        device.readPower = readPower;
        setModified(true);
    }

    public void setWritePower(int writePower) {
        device.writePower = writePower;
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (device.posId == 0)
            device.posId = getPosId();
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromRFID(device));
        // Once written, the device stops being new.
        device.setNew(false);
    }
}
