/*
 * Injectable import for ROOM_ELEMENT whose records are RoomElementData; its constructor is its
 * only member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.RoomElementData;

import javax.inject.Inject;

/**
 * Imports table 1001 (RoomElement) of the synchronization.
 */
public class RoomElementTableImportDAO extends TableImportDAO<RoomElementData> {

    @Inject
    public RoomElementTableImportDAO() {
        super(ETablesImport.ROOM_ELEMENT, RoomElementData.class);
    }
}
