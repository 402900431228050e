/*
 * Edits one scale barcode format of a terminal, chosen by its device type at load time.
 * loadBarcodeConfiguration remembers the type, reads that stored device through DeviceFactory, or
 * starts an empty configuration for the terminal. saveDevice writes the configuration back under
 * the same remembered type and keeps the id the write returns.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;

import javax.inject.Inject;

/**
 * Edits one of the barcode formats the scales of the shop print (device types 15 to 26, 28 for
 * the QR format).
 */
public class ScaleBarcodeConfigurationEditor extends DeviceEditor {

    /**
     * Set by loadBarcodeConfiguration and reused by saveDevice; it stays 0 until the first load,
     * so load before saving.
     */
    private int deviceType;
    private ScaleBarcodeConfiguration barcodeConfiguration = new ScaleBarcodeConfiguration();

    @Inject
    public ScaleBarcodeConfigurationEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    /**
     * Loads the format of that type of the terminal; an empty one when it has none.
     */
    public ScaleBarcodeConfiguration loadBarcodeConfiguration(int posId, int deviceType) throws Exception {
        this.deviceType = deviceType;
        Device stored = loadDevice(posId, deviceType);
        if (stored != null) {
            barcodeConfiguration = DeviceFactory.loadScaleBarcodeConfigurationFromDevice(stored);
        } else {
            // Unlike the other device editors, the empty configuration is not flagged new here.
            barcodeConfiguration = new ScaleBarcodeConfiguration();
            barcodeConfiguration.posId = posId;
        }
        // A fresh load counts as unchanged.
        setModified(false);
        return barcodeConfiguration;
    }

    public ScaleBarcodeConfiguration getCurrentBarcodeConfiguration() {
        return barcodeConfiguration;
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (barcodeConfiguration.posId == 0)
            barcodeConfiguration.posId = getPosId();
        // The type chosen at load decides which stored device this format is written as.
        barcodeConfiguration.deviceId = writeDevice(DeviceFactory.loadDeviceFromScaleBarcodeConfiguration(barcodeConfiguration, deviceType));
    }
}
