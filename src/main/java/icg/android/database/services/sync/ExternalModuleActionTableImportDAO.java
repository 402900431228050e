/*
 * Binds the EXTERNAL_MODULE_ACTION import table to ExternalModuleActionData. All import behaviour
 * comes from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ExternalModuleActionData;

import javax.inject.Inject;

/**
 * Imports table 3902 (ExternalModuleAction) of the synchronization.
 */
public class ExternalModuleActionTableImportDAO extends TableImportDAO<ExternalModuleActionData> {

    /**
     * Injectable with no arguments, so no bindings are needed to create it.
     */
    @Inject
    public ExternalModuleActionTableImportDAO() {
        super(ETablesImport.EXTERNAL_MODULE_ACTION, ExternalModuleActionData.class);
    }
}
