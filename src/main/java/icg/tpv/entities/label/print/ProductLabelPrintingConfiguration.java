package icg.tpv.entities.label.print;

import java.io.Serializable;

import icg.cloud.messages.MsgCloud;

/**
 * How a POS prints product labels. It is kept as a device of type 13 whose configurations are the
 * barcode type (3000) and the barcode prefix (3001) used when barcodes are generated. The label
 * design, its type and template name, the printing mode (100 one label per unit, 101 a single
 * label) and whether an RFID tag is written are chosen at printing time.
 */
public class ProductLabelPrintingConfiguration implements Serializable {

    private static final long serialVersionUID = 1170406347770962815L;

    public int deviceId;
    public int posId;
    public int barcodeType;
    private String barcodePrefix;

    public int labelDesignId;
    public int designType;
    private String labelTemplate;
    public int printingMode;
    public boolean writeRFIDTag;
    public boolean autoGenerateBarcodes;

    public String getName() {
        return MsgCloud.getMessage("ProductLabelPrinting");
    }

    public String getBarcodePrefix() {
        return barcodePrefix == null ? "" : barcodePrefix;
    }

    public void setBarcodePrefix(String barcodePrefix) {
        this.barcodePrefix = barcodePrefix;
    }

    /** Name of the label design used. */
    public String getLabelTemplate() {
        return labelTemplate == null ? "" : labelTemplate;
    }

    public void setLabelTemplate(String labelTemplate) {
        this.labelTemplate = labelTemplate;
    }
}
