/*
 * Binds the DOC_TYPE import table to DocTypeData. The import logic lives in TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DocTypeData;

import javax.inject.Inject;

/**
 * Imports table 115 (DocType) of the synchronization.
 */
public class DocTypeTableImportDAO extends TableImportDAO<DocTypeData> {

    /**
     * Injectable with no dependencies.
     */
    @Inject
    public DocTypeTableImportDAO() {
        super(ETablesImport.DOC_TYPE, DocTypeData.class);
    }
}
