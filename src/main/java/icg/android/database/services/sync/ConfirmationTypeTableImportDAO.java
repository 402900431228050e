/*
 * Binds the CONFIRMATION_TYPE import table to the generic SyncRecord rather than a dedicated data
 * class, and TableImportDAO does the rest.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 851 (ConfirmationType) of the synchronization.
 */
public class ConfirmationTypeTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public ConfirmationTypeTableImportDAO() {
        super(ETablesImport.CONFIRMATION_TYPE, SyncRecord.class);
    }
}
