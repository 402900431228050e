/*
 * Imports table 5000 into plain SyncRecord objects, so each record is only its field map.
 * TableImportDAO does the parsing and the update-or-insert by key.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 5000 (SittingTranslation) of the synchronization.
 */
public class SittingTranslationTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public SittingTranslationTableImportDAO() {
        super(ETablesImport.SITTING_TRANSLATION, SyncRecord.class);
    }
}
