/*
 * Configures TableImportDAO for PRODUCT_WEIGHT rows held as ProductWeightData; there is no import
 * code here.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductWeightData;

import javax.inject.Inject;

/**
 * Imports table 848 (ProductWeight) of the synchronization.
 */
public class ProductWeightTableImportDAO extends TableImportDAO<ProductWeightData> {

    @Inject
    public ProductWeightTableImportDAO() {
        // The class argument and the generic type parameter name the same type.
        super(ETablesImport.PRODUCT_WEIGHT, ProductWeightData.class);
    }
}
