/*
 * Binds the shared table import to ETablesImport.ZONE_POSTAL_CODE, reading each page as
 * ZonePostalCodeData records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ZonePostalCodeData;

import javax.inject.Inject;

/**
 * Imports table 3302 (ZonePostalCode) of the synchronization.
 */
public class ZonePostalCodeTableImportDAO extends TableImportDAO<ZonePostalCodeData> {

    /**
     * Injectable with no arguments; all behaviour is inherited from TableImportDAO.
     */
    @Inject
    public ZonePostalCodeTableImportDAO() {
        super(ETablesImport.ZONE_POSTAL_CODE, ZonePostalCodeData.class);
    }
}
