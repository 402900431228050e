/*
 * Gives TableImportDAO the PosCashBox import's enum constant and record class, and nothing else.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosCashBoxData;

import javax.inject.Inject;

/**
 * Imports table 114 (PosCashBox) of the synchronization.
 */
public class PosCashBoxTableImportDAO extends TableImportDAO<PosCashBoxData> {

    @Inject
    public PosCashBoxTableImportDAO() {
        // No local name or key columns are passed, unlike PosRoomTableImportDAO.
        super(ETablesImport.POS_CASH_BOX, PosCashBoxData.class);
    }
}
