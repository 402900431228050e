/*
 * Binds the shared table import to ETablesImport.UNAVAILABLE_FAMILIES; its rows are read as plain
 * SyncRecord, with no data class of their own.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 2101 (UnavailableFamilies) of the synchronization.
 */
public class UnavailableFamiliesTableImportDAO extends TableImportDAO<SyncRecord> {

    /**
     * Injectable with no arguments; all behaviour is inherited from TableImportDAO.
     */
    @Inject
    public UnavailableFamiliesTableImportDAO() {
        super(ETablesImport.UNAVAILABLE_FAMILIES, SyncRecord.class);
    }
}
