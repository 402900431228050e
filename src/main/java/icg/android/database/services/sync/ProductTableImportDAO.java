/*
 * Its only member is the constructor, which fixes the PRODUCT constant and ProductData class that
 * the inherited import logic uses.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductData;

import javax.inject.Inject;

/**
 * Imports table 808 (Product) of the synchronization.
 */
public class ProductTableImportDAO extends TableImportDAO<ProductData> {

    @Inject
    public ProductTableImportDAO() {
        super(ETablesImport.PRODUCT, ProductData.class);
    }
}
