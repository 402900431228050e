/*
 * Keeps the terminal's customer display (device type 4) as one DisplayDevice. loadDisplay reads
 * the first display stored for the terminal, the setters change it, and saveDevice writes it back
 * with DeviceEditor.writeDevice. Every setter marks it modified, which reaches the listener
 * through onDeviceModified, so only a changed display is saved.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the customer display of the terminal (device type 4).
 */
public class DisplayEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 4;

    private DisplayDevice device = newDevice(0);

    @Inject
    public DisplayEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public DisplayDevice loadDisplay(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        // Without a stored display a new one for posId is used, so the caller never gets null.
        device = stored != null ? DeviceFactory.loadDisplayFromDevice(stored) : newDevice(posId);
        setModified(false);
        return device;
    }

    private static DisplayDevice newDevice(int posId) {
        DisplayDevice newDevice = new DisplayDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public DisplayDevice getCurrentDisplay() {
        return device;
    }

    /**
     * Removes the device: every setting goes back to empty.
     */
    public void clearFields() {
        DisplayDevice empty = newDevice(device.posId);
        empty.deviceId = device.deviceId;
        empty.setNew(device.isNew());
        device = empty;
        // The cleared display keeps posId, deviceId and the new flag, so the save replaces the
        // stored row and its settings.
        setModified(true);
    }

    public void setModel(String model) {
        device.setModel(model);
        setModified(true);
    }

    public void setConnection(int connection) {
        device.connection = connection;
        setModified(true);
    }

    public void setComPort(String comPort) {
        device.comPort = comPort;
        setModified(true);
    }

    public void setBaudRate(int bauds) {
        device.comBauds = bauds;
        setModified(true);
    }

    public void setVendorId(int vendorId) {
        device.setVendorId(vendorId);
        setModified(true);
    }

    public void setProductId(int productId) {
        device.setProductId(productId);
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (device.posId == 0)
            device.posId = getPosId();
        // writeDevice gives a new display the next free id, one above the highest stored DeviceId
        // (a highest of 12 gives 13). setNew(false) then makes the following saves update that
        // row.
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromDisplay(device));
        device.setNew(false);
    }
}
