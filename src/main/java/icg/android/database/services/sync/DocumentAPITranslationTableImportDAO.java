/*
 * Binds the DOCUMENT_API_TRANSLATION import table to DocumentAPITranslationData and adds nothing
 * to the import logic of TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DocumentAPITranslationData;

import javax.inject.Inject;

/**
 * Imports table 116 (DocumentAPITranslation) of the synchronization.
 */
public class DocumentAPITranslationTableImportDAO extends TableImportDAO<DocumentAPITranslationData> {

    @Inject
    public DocumentAPITranslationTableImportDAO() {
        // Only the table constant and the data class are handed to the base.
        super(ETablesImport.DOCUMENT_API_TRANSLATION, DocumentAPITranslationData.class);
    }
}
