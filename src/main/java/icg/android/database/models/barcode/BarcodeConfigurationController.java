package icg.android.database.models.barcode;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;

import javax.inject.Inject;

/**
 * The barcode configuration of the terminal (scale and weight barcodes): here, the EAN-13
 * barcode the documents of the scale screen print, kept as receipt design property 23 whose
 * description is the prefix of the code.
 */
public class BarcodeConfigurationController {

    private static final int DOCUMENT_BARCODE_PROPERTY = 23;

    private final IConfiguration configuration;
    private final DaoDocumentDesign daoDocumentDesign = new DaoDocumentDesign();

    @Inject
    public BarcodeConfigurationController(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean isDocumentBarcodePrinted() {
        return configuration.getShopReceiptDesign().hasProperty(DOCUMENT_BARCODE_PROPERTY);
    }

    /**
     * The first seven digits of the document barcodes.
     */
    public String getDocumentBarcodePrefix() {
        return ShopReceiptDesign.getHioScalePrintBarCodePrefix(configuration.getShopReceiptDesign().getReceiptDesignProperties());
    }

    /**
     * Saves whether the documents print their barcode and with which prefix, and reads the
     * receipt design again.
     */
    public void saveDocumentBarcode(boolean isPrinted, String prefix) throws ConnectionException {
        ReceiptDesign line = ShopReceiptDesign.getLineByType(DOCUMENT_BARCODE_PROPERTY, configuration.getShopReceiptDesign().getReceiptDesignProperties());
        if (isPrinted) {
            if (line == null) {
                line = new ReceiptDesign();
                line.lineType = DOCUMENT_BARCODE_PROPERTY;
            }
            line.setDescription(prefix);
            daoDocumentDesign.saveReceiptDesignLine(line);
        } else if (line != null) {
            daoDocumentDesign.deleteReceiptDesignLine(line.receiptDesignId);
        }
        configuration.reloadShopReceiptDesign();
    }
}
