/*
 * Loads and saves the PosDevice of type 8 for a terminal. There are no setters or getter, so the
 * object returned by loadPosDevice is the only handle to the device, and saveDevice writes that
 * same object with any changes made to it.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the hardware model of the terminal (device type 8).
 */
public class PosDeviceEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 8;

    private PosDevice device = newDevice(0);

    @Inject
    public PosDeviceEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public PosDevice loadPosDevice(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        // With no stored device, a new one flagged new gets the given posId; either way the
        // modified flag is cleared.
        device = stored != null ? DeviceFactory.loadPosFromDevice(stored) : newDevice(posId);
        setModified(false);
        return device;
    }

    private static PosDevice newDevice(int posId) {
        PosDevice newDevice = new PosDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (device.posId == 0)
            device.posId = getPosId();
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromPos(device));
        device.setNew(false);
    }
}
