/*
 * Sets up the ModifiersGroupTranslation import on TableImportDAO; the injectable constructor is
 * all it declares.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ModifiersGroupTranslationData;

import javax.inject.Inject;

/**
 * Imports table 829 (ModifiersGroupTranslation) of the synchronization.
 */
public class ModifiersGroupTranslationTableImportDAO extends TableImportDAO<ModifiersGroupTranslationData> {

    @Inject
    public ModifiersGroupTranslationTableImportDAO() {
        // resetTablesContent empties this table before an initialization whenever TableInfo
        // resolves the constant's table code.
        super(ETablesImport.MODIFIERS_GROUP_TRANSLATION, ModifiersGroupTranslationData.class);
    }
}
