/*
 * Keeps the terminal's cash drawer (device type 2) as one CashDrawerDevice. loadCashDrawer reads
 * the first drawer the terminal has, the setters change it and mark it modified, and saveDevice
 * writes it back through DeviceEditor.writeDevice. Until a load it is an empty new drawer of
 * terminal 0.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits the cash drawer of the terminal (device type 2).
 */
public class CashDrawerEditor extends DeviceEditor {

    private static final int CASH_DRAWER = 2;

    private CashDrawerDevice cashDrawer = newCashDrawer(0);

    @Inject
    public CashDrawerEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    public CashDrawerDevice loadCashDrawer(int posId) throws Exception {
        Device device = loadDevice(posId, CASH_DRAWER);
        // A terminal without a drawer gets a new one bound to posId. setModified(false) then
        // clears the flag without notifying the listener.
        cashDrawer = device != null ? DeviceFactory.loadCashDrawerFromDevice(device) : newCashDrawer(posId);
        setModified(false);
        return cashDrawer;
    }

    private static CashDrawerDevice newCashDrawer(int posId) {
        CashDrawerDevice device = new CashDrawerDevice();
        device.posId = posId;
        device.setNew(true);
        return device;
    }

    public CashDrawerDevice getCurrentCashDrawer() {
        return cashDrawer;
    }

    public void clearFields() {
        // Settings go back to empty while posId, deviceId and the new flag stay, so saving
        // overwrites the stored drawer instead of adding another.
        CashDrawerDevice empty = newCashDrawer(cashDrawer.posId);
        empty.deviceId = cashDrawer.deviceId;
        empty.setNew(cashDrawer.isNew());
        cashDrawer = empty;
        setModified(true);
    }

    public void setConnection(int connection) {
        cashDrawer.connection = connection;
        setModified(true);
    }

    public void setModel(String model) {
        cashDrawer.setModel(model);
        setModified(true);
    }

    public void setOpenSequence(String openSequence) {
        cashDrawer.setOpenSequence(openSequence);
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        // A drawer made before any load has posId 0 and takes the configured terminal's id here.
        if (cashDrawer.posId == 0)
            cashDrawer.posId = getPosId();
        cashDrawer.deviceId = writeDevice(DeviceFactory.loadDeviceFromCashDrawer(cashDrawer));
        cashDrawer.setNew(false);
    }
}
