/*
 * Gives TableImportDAO the NoSaleReason import's enum constant and record class, and declares
 * nothing more.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.NoSaleReasonData;

import javax.inject.Inject;

/**
 * Imports table 3700 (NoSaleReason) of the synchronization.
 */
public class NoSaleReasonTableImportDAO extends TableImportDAO<NoSaleReasonData> {

    @Inject
    public NoSaleReasonTableImportDAO() {
        // No local table name or key columns are passed, unlike PosRoomTableImportDAO's
        // four-argument call.
        super(ETablesImport.NO_SALE_REASON, NoSaleReasonData.class);
    }
}
