/*
 * Injectable TableImportDAO configured for PRODUCT_SIZE with ProductSizeData records; the
 * inherited code does all importing.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductSizeData;

import javax.inject.Inject;

/**
 * Imports table 812 (ProductSize) of the synchronization.
 */
public class ProductSizeTableImportDAO extends TableImportDAO<ProductSizeData> {

    @Inject
    public ProductSizeTableImportDAO() {
        super(ETablesImport.PRODUCT_SIZE, ProductSizeData.class);
    }
}
