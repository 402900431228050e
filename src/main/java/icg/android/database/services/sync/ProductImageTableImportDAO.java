/*
 * No behavior beyond configuration: the constructor gives TableImportDAO the PRODUCT_IMAGE
 * constant and the ProductImageData class it imports into.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductImageData;

import javax.inject.Inject;

/**
 * Imports table 810 (ProductImage) of the synchronization.
 */
public class ProductImageTableImportDAO extends TableImportDAO<ProductImageData> {

    @Inject
    public ProductImageTableImportDAO() {
        super(ETablesImport.PRODUCT_IMAGE, ProductImageData.class);
    }
}
