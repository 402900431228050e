/*
 * Binds the DOCUMENT_TYPE import table to DocumentTypeData. Every import step is inherited from
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DocumentTypeData;

import javax.inject.Inject;

/**
 * Imports table 105 (DocumentType) of the synchronization.
 */
public class DocumentTypeTableImportDAO extends TableImportDAO<DocumentTypeData> {

    /**
     * Has no dependencies, so the injector builds it directly.
     */
    @Inject
    public DocumentTypeTableImportDAO() {
        super(ETablesImport.DOCUMENT_TYPE, DocumentTypeData.class);
    }
}
