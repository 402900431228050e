/*
 * Specializes TableImportDAO only through its constructor, fixing PRODUCT_EXTRA as the table and
 * ProductExtraData as the record class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductExtraData;

import javax.inject.Inject;

/**
 * Imports table 831 (ProductExtra) of the synchronization.
 */
public class ProductExtraTableImportDAO extends TableImportDAO<ProductExtraData> {

    @Inject
    public ProductExtraTableImportDAO() {
        // The class argument names the same type as the generic parameter.
        super(ETablesImport.PRODUCT_EXTRA, ProductExtraData.class);
    }
}
