/*
 * Hands the Pos import's constant and record class to TableImportDAO and declares nothing more.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosData;

import javax.inject.Inject;

/**
 * Imports table 104 (Pos) of the synchronization.
 */
public class PosTableImportDAO extends TableImportDAO<PosData> {

    @Inject
    public PosTableImportDAO() {
        // Unlike PosRoomTableImportDAO, no local name or key columns are given.
        super(ETablesImport.POS, PosData.class);
    }
}
