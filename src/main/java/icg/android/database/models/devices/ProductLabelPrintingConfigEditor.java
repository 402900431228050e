package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;

import javax.inject.Inject;

/**
 * Edits the product label printing configuration of the terminal, kept among its devices (type
 * 13): the type and the prefix of the barcodes generated for the products that have none.
 */
public class ProductLabelPrintingConfigEditor extends DeviceEditor {

    private static final int DEVICE_TYPE = 13;

    private ProductLabelPrintingConfiguration productLabelPrintingConfiguration = new ProductLabelPrintingConfiguration();

    @Inject
    public ProductLabelPrintingConfigEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    /**
     * Loads the configuration of the terminal; an empty one when it has none.
     */
    public ProductLabelPrintingConfiguration loadConfiguration() throws Exception {
        Device stored = loadDevice(getPosId(), DEVICE_TYPE);
        if (stored != null) {
            productLabelPrintingConfiguration = DeviceFactory.loadProductLabelPrintingConfigurationFromDevice(stored);
        } else {
            productLabelPrintingConfiguration = new ProductLabelPrintingConfiguration();
            productLabelPrintingConfiguration.posId = getPosId();
        }
        setModified(false);
        return productLabelPrintingConfiguration;
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        if (productLabelPrintingConfiguration.posId == 0)
            productLabelPrintingConfiguration.posId = getPosId();
        productLabelPrintingConfiguration.deviceId = writeDevice(DeviceFactory.loadDeviceFromProductLabelPritingConfiguration(productLabelPrintingConfiguration));
    }
}
