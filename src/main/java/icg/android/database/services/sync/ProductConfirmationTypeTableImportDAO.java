/*
 * Uses the generic SyncRecord as its record type, so rows are handled without a table-specific
 * data class; the base class does the import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 852 (ProductConfirmationType) of the synchronization.
 */
public class ProductConfirmationTypeTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public ProductConfirmationTypeTableImportDAO() {
        super(ETablesImport.PRODUCT_CONFIRMATION_TYPE, SyncRecord.class);
    }
}
