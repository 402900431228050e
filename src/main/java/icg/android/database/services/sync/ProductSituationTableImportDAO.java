/*
 * Relies entirely on TableImportDAO; its constructor supplies PRODUCT_SITUATION as the table and
 * ProductSituationData as the record class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ProductSituationData;

import javax.inject.Inject;

/**
 * Imports table 826 (ProductSituation) of the synchronization.
 */
public class ProductSituationTableImportDAO extends TableImportDAO<ProductSituationData> {

    @Inject
    public ProductSituationTableImportDAO() {
        super(ETablesImport.PRODUCT_SITUATION, ProductSituationData.class);
    }
}
