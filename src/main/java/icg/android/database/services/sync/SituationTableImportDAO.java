/*
 * Uses plain SyncRecord objects for table 1101, so no dedicated record class is involved and the
 * whole import is done by TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 1101 (Situation) of the synchronization.
 */
public class SituationTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public SituationTableImportDAO() {
        super(ETablesImport.SITUATION, SyncRecord.class);
    }
}
