/*
 * Thin injectable wrapper; TableImportDAO performs the import, parameterized by
 * PRODUCT_MODIFIERS_GROUP and ProductModifiersGroupData.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductModifiersGroupData;

import javax.inject.Inject;

/**
 * Imports table 819 (ProductModifiersGroup) of the synchronization.
 */
public class ProductModifiersGroupTableImportDAO extends TableImportDAO<ProductModifiersGroupData> {

    @Inject
    public ProductModifiersGroupTableImportDAO() {
        // Keep this class argument in step with the generic type.
        super(ETablesImport.PRODUCT_MODIFIERS_GROUP, ProductModifiersGroupData.class);
    }
}
