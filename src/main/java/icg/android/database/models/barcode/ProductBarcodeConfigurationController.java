package icg.android.database.models.barcode;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.ProductLabelPrintingConfigEditor;

import javax.inject.Inject;

/**
 * The barcodes printed on the product labels, with the label printing configuration they
 * go with.
 */
public class ProductBarcodeConfigurationController {

    private final IConfiguration configuration;
    private final ProductLabelPrintingConfigEditor productLabelPrintingConfigEditor;

    @Inject
    public ProductBarcodeConfigurationController(IConfiguration configuration, ProductLabelPrintingConfigEditor productLabelPrintingConfigEditor) {
        this.configuration = configuration;
        this.productLabelPrintingConfigEditor = productLabelPrintingConfigEditor;
    }
}
