/*
 * Binds the CANCELLATION_REASON import table to CancellationReasonData and adds nothing to the
 * import logic of TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CancellationReasonData;

import javax.inject.Inject;

/**
 * Imports table 3100 (CancellationReason) of the synchronization.
 */
public class CancellationReasonTableImportDAO extends TableImportDAO<CancellationReasonData> {

    /**
     * Injectable without arguments, so the injector needs no bindings to create it.
     */
    @Inject
    public CancellationReasonTableImportDAO() {
        super(ETablesImport.CANCELLATION_REASON, CancellationReasonData.class);
    }
}
