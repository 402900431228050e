package icg.android.database.models.barcode;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * The barcode configuration of the terminal (scale and weight barcodes).
 */
public class BarcodeConfigurationController {

    private final IConfiguration configuration;

    @Inject
    public BarcodeConfigurationController(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
