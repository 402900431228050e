package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports the rooms each terminal uses (PosRoom, by terminal and room). The table has no
 * entry in TableInfo, so its local name and keys are given here.
 */
public class PosRoomTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public PosRoomTableImportDAO() {
        super(ETablesImport.POS_ROOM, SyncRecord.class, "PosRoom", new String[]{"PosId", "RoomId"});
    }
}
