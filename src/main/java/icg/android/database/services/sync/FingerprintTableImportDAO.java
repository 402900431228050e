/*
 * Binds the FINGERPRINT import table to the generic SyncRecord, a map of named string fields,
 * rather than a dedicated data class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 6010 (Fingerprint) of the synchronization.
 */
public class FingerprintTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public FingerprintTableImportDAO() {
        super(ETablesImport.FINGERPRINT, SyncRecord.class);
    }
}
