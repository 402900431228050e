/*
 * Binds the CONFIRMATION_TYPE_TRANSLATION import table to the generic SyncRecord, a map of string
 * fields, instead of a class written for this table.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 853 (ConfirmationTypeTranslation) of the synchronization.
 */
public class ConfirmationTypeTranslationTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public ConfirmationTypeTranslationTableImportDAO() {
        super(ETablesImport.CONFIRMATION_TYPE_TRANSLATION, SyncRecord.class);
    }
}
