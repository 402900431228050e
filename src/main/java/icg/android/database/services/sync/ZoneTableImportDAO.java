/*
 * Binds the shared table import to ETablesImport.ZONE, reading its pages as ZoneData records.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ZoneData;

import javax.inject.Inject;

/**
 * Imports table 3300 (Zone) of the synchronization.
 */
public class ZoneTableImportDAO extends TableImportDAO<ZoneData> {

    /**
     * Takes no arguments, so the injector can build it directly.
     */
    @Inject
    public ZoneTableImportDAO() {
        super(ETablesImport.ZONE, ZoneData.class);
    }
}
