package icg.android.database.models.barcode;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.ProductLabelPrintingConfigEditor;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The label printing configuration of the terminal, read from the database.
     */
    public ProductLabelPrintingConfiguration loadConfiguration() throws Exception {
        return productLabelPrintingConfigEditor.loadConfiguration();
    }

    /**
     * Saves the prefix of the EAN-13 barcodes generated for the products (up to 11 digits, the
     * product size id filling the rest), and takes the configuration again.
     */
    public void saveBarcodePrefix(ProductLabelPrintingConfiguration productConfiguration, String prefix) throws Exception {
        productConfiguration.setBarcodePrefix(prefix);
        productConfiguration.barcodeType = BarcodeType.EAN_13.getId();
        productLabelPrintingConfigEditor.setModified(true);
        List<Exception> errors = new ArrayList<>();
        productLabelPrintingConfigEditor.setOnDeviceEditorListener(errors::add);
        productLabelPrintingConfigEditor.save();
        if (!errors.isEmpty())
            throw errors.get(0);
        configuration.loadScaleProductBarcodeConfiguration();
    }
}
