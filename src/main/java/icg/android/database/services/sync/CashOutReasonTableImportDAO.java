/*
 * Binds the CASH_OUT_REASON import table to CashOutReasonData. The import work is all in
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CashOutReasonData;

import javax.inject.Inject;

/**
 * Imports table 3400 (CashOutReason) of the synchronization.
 */
public class CashOutReasonTableImportDAO extends TableImportDAO<CashOutReasonData> {

    @Inject
    public CashOutReasonTableImportDAO() {
        // The enum constant and the class are the only settings this subclass gives its base.
        super(ETablesImport.CASH_OUT_REASON, CashOutReasonData.class);
    }
}
