package icg.android.bakery.labelDesign.entities;

import icg.android.bakery.labelDesign.fieldsMetadata.FieldsValues;
import icg.tpv.entities.production.ProductProperties;
import icg.tpv.entities.production.ProductionProperties;

/**
 * Everything a label prints about one product size: its product and production properties, the
 * values of its dynamic fields (of the product and of the size), and the serial number and batch
 * of the unit labelled.
 */
public class LabelProductData {
    public ProductProperties product;
    public ProductionProperties production;
    public FieldsValues dynamicProductFields = new FieldsValues();
    public FieldsValues dynamicProductSizeFields = new FieldsValues();
    public String serialNumber;
    public String batch;
}
