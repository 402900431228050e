/*
 * Thin subclass of TableImportDAO bound to PRODUCT_TRANSLATION with ProductTranslationData as
 * record type; the base class performs the import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductTranslationData;

import javax.inject.Inject;

/**
 * Imports table 828 (ProductTranslation) of the synchronization.
 */
public class ProductTranslationTableImportDAO extends TableImportDAO<ProductTranslationData> {

    @Inject
    public ProductTranslationTableImportDAO() {
        super(ETablesImport.PRODUCT_TRANSLATION, ProductTranslationData.class);
    }
}
