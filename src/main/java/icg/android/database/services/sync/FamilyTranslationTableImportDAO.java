/*
 * Binds the FAMILY_TRANSLATION import table to FamilyTranslationData and adds nothing to the
 * import logic of TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.FamilyTranslationData;

import javax.inject.Inject;

/**
 * Imports table 827 (FamilyTranslation) of the synchronization.
 */
public class FamilyTranslationTableImportDAO extends TableImportDAO<FamilyTranslationData> {

    /**
     * No bindings are needed, so the injector builds it directly.
     */
    @Inject
    public FamilyTranslationTableImportDAO() {
        super(ETablesImport.FAMILY_TRANSLATION, FamilyTranslationData.class);
    }
}
