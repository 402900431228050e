/*
 * Imports this table as plain SyncRecord rows, not a dedicated data class; TableImportDAO supplies
 * the behavior.
 */
package icg.android.database.services.sync;

import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 3908 (ProductAssociation) of the synchronization.
 */
public class ProductAssociationImportDao extends TableImportDAO<SyncRecord> {

    /**
     * The injection container supplies the DaoProduct argument when it builds this class.
     */
    @Inject
    public ProductAssociationImportDao(DaoProduct daoProduct) {
        super(ETablesImport.PRODUCT_ASSOCIATION, SyncRecord.class);
    }
}
