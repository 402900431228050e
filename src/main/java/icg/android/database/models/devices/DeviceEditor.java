package icg.android.database.models.devices;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;

/**
 * What the editors of the devices of a terminal share: the device being edited is the first one of
 * its type assigned to the terminal (a new one when there is none), every change marks it as
 * modified, and saving writes it with all its settings.
 */
public abstract class DeviceEditor {

    protected final IConfiguration configuration;
    protected final DaoDevice daoDevice;
    private boolean modified = false;
    protected OnDeviceEditorListener listener;

    protected DeviceEditor(IConfiguration configuration, DaoDevice daoDevice) {
        this.configuration = configuration;
        this.daoDevice = daoDevice;
    }

    public void setOnDeviceEditorListener(OnDeviceEditorListener listener) {
        this.listener = listener;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        if (modified && listener != null)
            listener.onDeviceModified();
    }

    /**
     * Saves the device when it was modified, then tells the listener (or reports the failure).
     */
    public void save() {
        try {
            saveChanges();
            if (listener != null)
                listener.onDeviceSaved();
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    void saveChanges() throws ConnectionException {
        if (modified) {
            saveDevice();
            modified = false;
        }
    }

    /**
     * Writes the device being edited.
     */
    protected abstract void saveDevice() throws ConnectionException;

    protected int getPosId() {
        return configuration.getPos() == null ? 0 : configuration.getPos().posId;
    }

    /**
     * The first device of that type the terminal has, with its settings; null when it has none.
     */
    protected Device loadDevice(int posId, int deviceType) throws ConnectionException {
        int deviceId = daoDevice.getDefaultDeviceId(posId, deviceType);
        if (deviceId <= 0)
            return null;
        Device device = daoDevice.getDevice(deviceId);
        if (device != null)
            device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
        return device;
    }

    /**
     * Writes the device and replaces its settings. A new device (id 0) takes the next free id,
     * which is returned.
     */
    protected int writeDevice(Device device) throws ConnectionException {
        DatabaseConnection connection = daoDevice.getConnection();
        if (device.deviceId <= 0) {
            Number maxId = connection.getNumber("SELECT MAX(DeviceId) FROM Device", 0).go();
            device.deviceId = (maxId == null ? 0 : maxId.intValue()) + 1;
            connection.execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (?, ?, ?, ?)")
                    .withParameters(device.deviceId, device.deviceType, device.name, device.posId).go();
        } else {
            daoDevice.updateDevice(device);
        }
        daoDevice.deleteDeviceConfiguration(device.deviceId);
        for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
            daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
        return device.deviceId;
    }

    /**
     * Removes the device with its settings.
     */
    protected void deleteDevice(int deviceId) throws ConnectionException {
        daoDevice.deleteDeviceConfiguration(deviceId);
        daoDevice.getConnection().execute("DELETE FROM Device WHERE DeviceId = ?").withParameters(deviceId).go();
    }
}
