/*
 * Binds the shared table import to ETablesImport.ZONE_COORDINATE, reading each page as
 * ZoneCoordinateData records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ZoneCoordinateData;

import javax.inject.Inject;

/**
 * Imports table 3303 (ZoneCoordinate) of the synchronization.
 */
public class ZoneCoordinateTableImportDAO extends TableImportDAO<ZoneCoordinateData> {

    /**
     * Injectable with no arguments; all behaviour is inherited from TableImportDAO.
     */
    @Inject
    public ZoneCoordinateTableImportDAO() {
        super(ETablesImport.ZONE_COORDINATE, ZoneCoordinateData.class);
    }
}
