/*
 * Keeps the scale of a terminal in memory while it is edited. loadScale reads the stored device of
 * type 14 through DeviceFactory and never throws: any failure gives an empty new scale and is
 * passed to the listener. Each setter changes one field of the serial, USB or weighing settings
 * and marks the editor modified. clearFields empties the settings but keeps the id. saveDevice
 * converts the scale back with its type, writes it, keeps the returned id and clears the new flag.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.ScaleDevice;

import javax.inject.Inject;

/**
 * Edits the scale of the terminal (device type 14): its model, connection and the definition of
 * its answers.
 */
public class ScaleEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 14;

    /**
     * A new scale with posId 0 until a load, so getCurrentScale never returns null; saveDevice
     * fills in the terminal's id when it is still 0.
     */
    private ScaleDevice scale = newScale(0);

    @Inject
    public ScaleEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    /**
     * Loads the scale of the terminal; an empty one when it has none or it cannot be read (the
     * failure goes to the listener).
     */
    public ScaleDevice loadScale(int posId) {
        try {
            Device stored = loadDevice(posId, DEVICE_TYPE);
            scale = stored != null ? DeviceFactory.loadScaleFromDevice(stored) : newScale(posId);
        } catch (Exception e) {
            // On failure the caller still gets a usable empty scale, and the exception reaches the
            // listener only when one is set.
            scale = newScale(posId);
            if (listener != null)
                listener.onException(e);
        }
        // Reached on success and on failure, so the editor starts unchanged either way.
        setModified(false);
        return scale;
    }

    private static ScaleDevice newScale(int posId) {
        ScaleDevice newScale = new ScaleDevice();
        newScale.posId = posId;
        newScale.setNew(true);
        return newScale;
    }

    public ScaleDevice getCurrentScale() {
        return scale;
    }

    /**
     * Removes the scale: every setting goes back to empty.
     */
    public void clearFields() {
        // The old id and new flag carry over, so the emptied scale keeps the identity of the one
        // it replaces.
        ScaleDevice empty = newScale(scale.posId);
        empty.deviceId = scale.deviceId;
        empty.setNew(scale.isNew());
        scale = empty;
        setModified(true);
    }

    public void setModel(ResourceGetter.Scale model) {
        // Only the model's name is kept on the scale.
        scale.setModel(model.getName());
        setModified(true);
    }

    public void setPort(String comPort) {
        scale.comPort = comPort;
        setModified(true);
    }

    public void setComBauds(int bauds) {
        scale.comBauds = bauds;
        setModified(true);
    }

    public void setStopBits(int stopBits) {
        scale.stopBits = stopBits;
        setModified(true);
    }

    public void setDataBits(int dataBits) {
        scale.dataBits = dataBits;
        setModified(true);
    }

    public void setParity(int parity) {
        scale.comParity = parity;
        setModified(true);
    }

    public void setFlowControl(int flow) {
        scale.flow = flow;
        setModified(true);
    }

    public void setUSBDevice(String deviceName, int vendorId, int productId) {
        scale.setDeviceName(deviceName);
        // USB ids are kept as decimal strings: vendorId 1234 becomes "1234".
        scale.vendorId = String.valueOf(vendorId);
        scale.productId = String.valueOf(productId);
        setModified(true);
    }

    public void setScaleMeasure(String measure) {
        scale.measure = measure;
        setModified(true);
    }

    /**
     * Max, min and interval are kept as the strings given, with no parsing or checks here.
     */
    public void setMax(String max) {
        scale.max = max;
        setModified(true);
    }

    public void setMin(String min) {
        scale.min = min;
        setModified(true);
    }

    public void setInterval(String interval) {
        scale.interval = interval;
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (scale.posId == 0)
            scale.posId = getPosId();
        // Unlike the other device editors, the conversion is given the device type explicitly.
        scale.deviceId = writeDevice(DeviceFactory.loadDeviceFromScale(scale, DEVICE_TYPE));
        scale.setNew(false);
    }
}
