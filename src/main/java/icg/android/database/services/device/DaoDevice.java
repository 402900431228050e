package icg.android.database.services.device;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads and writes the devices (Device) and their settings (DeviceConfiguration, one typed value
 * per ConfigurationId). Types used here: 1 printer, 9 kitchen screen, 10 cash machine.
 */
public class DaoDevice extends DaoBase {

    private static final int PRINTER = 1;
    private static final int KITCHEN_SCREEN = 9;
    private static final int CASHDRO = 10;
    /**
     * Setting holding the kitchen situation a printer serves; 0 means it is not a kitchen printer.
     */
    private static final int PRINTER_SITUATION = 120;

    @Inject
    public DaoDevice() {
    }

    /**
     * The device, without its settings, or null.
     */
    public Device getDevice(int deviceId) throws ConnectionException {
        return getConnection().getEntity("SELECT DeviceId, DeviceType, Name, PosId FROM Device WHERE DeviceId = ?", this::readDevice)
                .withParameters(deviceId).go();
    }

    /**
     * The first device of this type assigned to the terminal; -1 when there is none.
     */
    public int getDefaultDeviceId(int posId, int deviceType) throws ConnectionException {
        Number deviceId = getConnection().getNumber("SELECT DeviceId FROM Device WHERE PosId = ? AND DeviceType = ? ORDER BY DeviceId LIMIT 1", -1)
                .withParameters(posId, deviceType).go();
        return deviceId == null ? -1 : deviceId.intValue();
    }

    /**
     * The devices of this type the terminal uses, its own and the ones it shares, by id; without
     * their settings.
     */
    public List<Device> getPosDevices(int posId, int deviceType) throws ConnectionException {
        return getConnection().query("SELECT D.DeviceId, D.DeviceType, D.Name, D.PosId FROM Device D \n" +
                " WHERE D.DeviceType = ? AND (D.PosId = ? OR EXISTS (SELECT 1 FROM PosSharedDevice S WHERE S.DeviceId = D.DeviceId AND S.PosId = ?)) \n" +
                " ORDER BY D.DeviceId", this::readDevice).withParameters(deviceType, posId, posId).go();
    }

    /**
     * The cash machines of the terminal, its own and the ones it shares.
     */
    public List<Integer> getCashDroIdList(int posId) throws ConnectionException {
        return getConnection().query("SELECT D.DeviceId FROM Device D \n" +
                " WHERE D.DeviceType = ? AND (D.PosId = ? OR EXISTS (SELECT 1 FROM PosSharedDevice S WHERE S.DeviceId = D.DeviceId AND S.PosId = ?)) \n" +
                " ORDER BY D.DeviceId", rs -> rs.getInt("DeviceId")).withParameters(CASHDRO, posId, posId).go();
    }

    /**
     * The printers set up for a kitchen situation.
     */
    public List<Device> getKitchenPrinters() throws ConnectionException {
        return getConnection().query("SELECT D.DeviceId, D.DeviceType, D.Name, D.PosId FROM Device D \n" +
                " WHERE D.DeviceType = ? AND EXISTS (SELECT 1 FROM DeviceConfiguration C WHERE C.DeviceId = D.DeviceId AND C.ConfigurationId = ? AND C.IntValue > 0) \n" +
                " ORDER BY D.DeviceId", this::readDevice).withParameters(PRINTER, PRINTER_SITUATION).go();
    }

    public List<Device> getKitchenScreens() throws ConnectionException {
        return getConnection().query("SELECT DeviceId, DeviceType, Name, PosId FROM Device WHERE DeviceType = ? ORDER BY DeviceId", this::readDevice)
                .withParameters(KITCHEN_SCREEN).go();
    }

    public List<DeviceConfiguration> loadDeviceConfiguration(int deviceId) throws ConnectionException {
        return getConnection().query("SELECT ConfigurationId, IntValue, StringValue, BooleanValue, DecimalValue FROM DeviceConfiguration WHERE DeviceId = ? ORDER BY ConfigurationId", rs -> {
            DeviceConfiguration configuration = new DeviceConfiguration();
            configuration.configurationId = rs.getInt("ConfigurationId");
            configuration.intValue = rs.getInt("IntValue");
            configuration.stringValue = rs.getString("StringValue");
            configuration.booleanValue = rs.getBoolean("BooleanValue");
            configuration.decimalValue = rs.getDouble("DecimalValue");
            return configuration;
        }).withParameters(deviceId).go();
    }

    public void updateDevice(Device device) throws ConnectionException {
        getConnection().execute("UPDATE Device SET DeviceType = ?, Name = ?, PosId = ? WHERE DeviceId = ?")
                .withParameters(device.deviceType, device.name, device.posId, device.deviceId).go();
    }

    public void deleteDeviceConfiguration(int deviceId) throws ConnectionException {
        getConnection().execute("DELETE FROM DeviceConfiguration WHERE DeviceId = ?").withParameters(deviceId).go();
    }

    public void insertDeviceConfiguration(int deviceId, DeviceConfiguration configuration) throws ConnectionException {
        getConnection().execute("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, IntValue, StringValue, BooleanValue, DecimalValue) VALUES (?,?,?,?,?,?)")
                .withParameters(deviceId, configuration.configurationId, configuration.intValue, configuration.stringValue,
                        configuration.booleanValue, configuration.decimalValue).go();
    }

    /**
     * The cash machines of the shop, whichever terminal owns them, by id; without their settings.
     */
    public List<Device> getShopCashDroDevices() throws ConnectionException {
        return getConnection().query("SELECT D.DeviceId, D.DeviceType, D.Name, D.PosId FROM Device D WHERE D.DeviceType = ? ORDER BY D.DeviceId",
                this::readDevice).withParameters(CASHDRO).go();
    }

    /**
     * Makes the terminal share exactly these cash machines of other terminals (PosSharedDevice);
     * the ones it shared before and are not among them stop being shared.
     */
    public void setSharedCashDroDevices(int posId, List<Integer> deviceIds) throws ConnectionException {
        getConnection().transactionOpen();
        try {
            getConnection().execute("DELETE FROM PosSharedDevice WHERE PosId = ? AND DeviceId IN (SELECT DeviceId FROM Device WHERE DeviceType = ?)")
                    .withParameters(posId, CASHDRO).go();
            for (Integer deviceId : deviceIds)
                getConnection().execute("INSERT INTO PosSharedDevice (PosId, DeviceId) VALUES (?,?)").withParameters(posId, deviceId).go();
            getConnection().transactionCommit();
        } catch (ConnectionException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    private Device readDevice(ResultSet rs) throws SQLException {
        Device device = new Device();
        device.deviceId = rs.getInt("DeviceId");
        device.deviceType = rs.getInt("DeviceType");
        device.name = rs.getString("Name");
        device.posId = rs.getInt("PosId");
        return device;
    }
}
