package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;

import javax.inject.Inject;

/**
 * Edits the product label printing configuration of the terminal, kept among its devices.
 */
public class ProductLabelPrintingConfigEditor {

    private final IConfiguration configuration;
    private final DaoDevice daoDevice;

    @Inject
    public ProductLabelPrintingConfigEditor(IConfiguration configuration, DaoDevice daoDevice) {
        this.configuration = configuration;
        this.daoDevice = daoDevice;
    }
}
