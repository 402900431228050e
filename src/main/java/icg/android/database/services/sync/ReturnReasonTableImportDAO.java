/*
 * Configures the generic TableImportDAO for RETURN_REASON rows typed as ReturnReasonData; the
 * import itself is inherited unchanged.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ReturnReasonData;

import javax.inject.Inject;

/**
 * Imports table 700 (ReturnReason) of the synchronization.
 */
public class ReturnReasonTableImportDAO extends TableImportDAO<ReturnReasonData> {

    @Inject
    public ReturnReasonTableImportDAO() {
        super(ETablesImport.RETURN_REASON, ReturnReasonData.class);
    }
}
