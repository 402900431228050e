/*
 * Binds the EXTERNAL_MODULE_ACTION_TRANSLATE import table to ExternalModuleActionTranslateData and
 * inherits the whole import from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ExternalModuleActionTranslateData;

import javax.inject.Inject;

/**
 * Imports table 3903 (ExternalModuleActionTranslate) of the synchronization.
 */
public class ExternalModuleActionTranslateTableImportDAO extends TableImportDAO<ExternalModuleActionTranslateData> {

    @Inject
    public ExternalModuleActionTranslateTableImportDAO() {
        // The base receives only the table constant and the data class, and this subclass adds no
        // behaviour of its own.
        super(ETablesImport.EXTERNAL_MODULE_ACTION_TRANSLATE, ExternalModuleActionTranslateData.class);
    }
}
