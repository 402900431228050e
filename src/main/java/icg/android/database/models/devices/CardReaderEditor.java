/*
 * Keeps the terminal's card reader as one CardReaderDevice that loadCardReader fills, the setters
 * change and saveDevice writes through the shared DeviceEditor steps. Before any load it is an
 * empty new device of terminal 0. Every setter marks it modified, so saveChanges writes it only
 * after some change.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the card reader of the terminal (device type 6).
 */
public class CardReaderEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 6;

    private CardReaderDevice device = newDevice(0);

    @Inject
    public CardReaderEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public CardReaderDevice loadCardReader(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        // With no stored reader, a new one bound to posId takes its place, so the result is never
        // null.
        device = stored != null ? DeviceFactory.loadCardReaderFromDevice(stored) : newDevice(posId);
        setModified(false);
        return device;
    }

    private static CardReaderDevice newDevice(int posId) {
        CardReaderDevice newDevice = new CardReaderDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public CardReaderDevice getCurrentCardReader() {
        return device;
    }

    /**
     * Removes the device: every setting goes back to empty.
     */
    public void clearFields() {
        // Keeping deviceId and the new flag makes the next save overwrite the stored reader.
        // writeDevice inserts only when the id is 0 or less, and it clears the old settings first.
        CardReaderDevice empty = newDevice(device.posId);
        empty.deviceId = device.deviceId;
        empty.setNew(device.isNew());
        device = empty;
        setModified(true);
    }

    public void setConnection(int connection) {
        device.connection = connection;
        setModified(true);
    }

    public void setModel(String model) {
        device.setModel(model);
        setModified(true);
    }

    public void setUSBDevice(String deviceName, int vendorId, int productId) {
        device.setDeviceName(deviceName);
        device.vendorId = vendorId;
        device.productId = productId;
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (device.posId == 0)
            device.posId = getPosId();
        // The id comes back from writeDevice, so a first save keeps the id it was newly given.
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromCardReader(device));
        device.setNew(false);
    }
}
