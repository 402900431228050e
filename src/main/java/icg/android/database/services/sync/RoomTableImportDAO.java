/*
 * Sets the ROOM constant and RoomData class for TableImportDAO, which does all the importing.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.RoomData;

import javax.inject.Inject;

/**
 * Imports table 1000 (Room) of the synchronization.
 */
public class RoomTableImportDAO extends TableImportDAO<RoomData> {

    @Inject
    public RoomTableImportDAO() {
        super(ETablesImport.ROOM, RoomData.class);
    }
}
