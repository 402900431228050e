/*
 * Keeps one InvoicePrinterDevice for the editor. loadInvoicePrinter replaces it with the
 * terminal's stored device of type 18, or with a fresh one flagged new. The setters change it and
 * raise the inherited modified flag, and saveDevice writes it through the inherited writeDevice.
 * Setters act on whatever the last load, or the initial placeholder, left in the field.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the invoice printer of the terminal (device type 18).
 */
public class InvoicePrinterEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 18;

    /**
     * This placeholder has posId 0 so setters never meet null before the first load; saveDevice
     * replaces that 0 with getPosId().
     */
    private InvoicePrinterDevice device = newDevice(0);

    @Inject
    public InvoicePrinterEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public InvoicePrinterDevice loadInvoicePrinter(int posId) throws Exception {
        Device stored = loadDevice(posId, DEVICE_TYPE);
        // A null from loadDevice means there is no stored device of this type, so the new device
        // keeps the requested posId and is flagged new.
        device = stored != null ? DeviceFactory.loadInvoicePrinterFromDevice(stored) : newDevice(posId);
        setModified(false);
        return device;
    }

    private static InvoicePrinterDevice newDevice(int posId) {
        InvoicePrinterDevice newDevice = new InvoicePrinterDevice();
        newDevice.posId = posId;
        newDevice.setNew(true);
        return newDevice;
    }

    public InvoicePrinterDevice getCurrent() {
        return device;
    }

    public void setEnabled(boolean enabled) {
        device.setEnabled(enabled);
        setModified(true);
    }

    public void setIp(String ip) {
        device.setIp(ip);
        setModified(true);
    }

    public void setPort(int port) {
        device.setPort(port);
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        // A device created before any load still has posId 0, so the terminal's own id is used in
        // its place.
        if (device.posId == 0)
            device.posId = getPosId();
        device.deviceId = writeDevice(DeviceFactory.loadDeviceFromInvoicePrinter(device));
        device.setNew(false);
    }
}
