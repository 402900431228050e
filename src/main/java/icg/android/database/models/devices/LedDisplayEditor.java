/*
 * Keeps one LedDisplayDevice holding serial-port settings for the terminal. loadLedDisplay fetches
 * the stored device of type 19 or creates one flagged new. The setters change port, speed, stop
 * and data bits, parity and flow, each raising the inherited modified flag. saveDevice writes the
 * device through writeDevice and keeps the returned id.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the LED display of the terminal (device type 19).
 */
public class LedDisplayEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 19;

    /**
     * This placeholder has posId 0 so setters never meet null before loadLedDisplay; saveDevice
     * replaces the 0 with getPosId().
     */
    private LedDisplayDevice device = newDevice(0);

    @Inject
    public LedDisplayEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public LedDisplayDevice loadLedDisplay(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        device = stored != null ? DeviceFactory.loadLedDisplayFromDevice(stored) : newDevice(posId);
        setModified(false);
        return device;
    }

    private static LedDisplayDevice newDevice(int posId) {
        LedDisplayDevice newDevice = new LedDisplayDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public LedDisplayDevice getCurrent() {
        return device;
    }

    /**
     * Removes the device: every setting goes back to empty.
     */
    public void clearFields() {
        // The blank device copies posId, deviceId and the new flag, so the save gets the same id
        // while every serial setting returns to a new device's defaults.
        LedDisplayDevice empty = newDevice(device.posId);
        empty.deviceId = device.deviceId;
        empty.setNew(device.isNew());
        device = empty;
        setModified(true);
    }

    public void setPort(String comPort) {
        device.comPort = comPort;
        setModified(true);
    }

    public void setComBauds(int bauds) {
        device.comBauds = bauds;
        setModified(true);
    }

    public void setStopBits(int stopBits) {
        device.stopBits = stopBits;
        setModified(true);
    }

    public void setDataBits(int dataBits) {
        device.dataBits = dataBits;
        setModified(true);
    }

    public void setParity(int parity) {
        device.comParity = parity;
        setModified(true);
    }

    public void setFlowControl(int flow) {
        device.flow = flow;
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        // A device made before any load has posId 0, so the terminal's own id is used.
        if (device.posId == 0)
            device.posId = getPosId();
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromLedDisplay(device));
        device.setNew(false);
    }
}
